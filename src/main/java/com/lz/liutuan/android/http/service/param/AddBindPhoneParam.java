/*
 * Request fields for adding a bound phone: new_mobile, code, email and pwd.
 */
package com.lz.liutuan.android.http.service.param;

public class AddBindPhoneParam {
	public String act;
	public String new_mobile;
	public String code;
	public String email;
	public String pwd;
}
