/*
 * Holder for a request to change the bound phone, carrying the old and new mobile and a code.
 */
package com.lz.liutuan.android.http.service.param;

public class SetBindPhoneParam {
	public String act;
	public String old_mobile;
	public String new_mobile;
	public String code;
	public String pwd;
	public String email;
}
