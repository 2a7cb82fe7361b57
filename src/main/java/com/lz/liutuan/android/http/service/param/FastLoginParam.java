/*
 * Request fields for quick login by mobile and code, with no password.
 */
package com.lz.liutuan.android.http.service.param;

public class FastLoginParam {
	public String act;
	public String mobile;
	public String code;
}
