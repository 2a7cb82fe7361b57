/*
 * Request fields asking for a code for a mobile, with email and pwd.
 */
package com.lz.liutuan.android.http.service.param;

public class BindPhoneCodelParam {
	public String act;
	public String mobile;
	public String email;
	public String pwd;
}
