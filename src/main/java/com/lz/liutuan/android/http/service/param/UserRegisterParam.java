/*
 * Holder for a registration request carrying a phone, a password and a code as public fields.
 */
package com.lz.liutuan.android.http.service.param;

public class UserRegisterParam {
	public String act;
	public String phone;
	public String pwd;
	public String code;
}
