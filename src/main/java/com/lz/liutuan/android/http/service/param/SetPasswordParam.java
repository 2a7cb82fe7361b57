/*
 * Holder for a request to reset a password using a mobile, a code and the new password.
 */
package com.lz.liutuan.android.http.service.param;

public class SetPasswordParam {
	public String act;
	public String mobile;
	public String code;
	public String newpassword;
}
