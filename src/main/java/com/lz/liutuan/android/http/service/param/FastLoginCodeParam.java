/*
 * Request fields for a quick-login code: mobile, plus is_login held as a string.
 */
package com.lz.liutuan.android.http.service.param;

public class FastLoginCodeParam {
	public String act;
	public String mobile;
	public String is_login;
}
