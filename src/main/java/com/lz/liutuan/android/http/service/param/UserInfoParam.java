/*
 * Holder for a user-info request carrying only an act, an email and a password; callers set the
 * public fields.
 */
package com.lz.liutuan.android.http.service.param;

public class UserInfoParam {
	public String act;
	public String email;
	public String pwd;
}
