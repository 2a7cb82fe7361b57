/*
 * Holder for a login request carrying act, email and password as public fields that callers set
 * directly.
 */
package com.lz.liutuan.android.http.service.param;

public class UserLoginParam {
	public String act;
	public String email;
	public String pwd;
}
