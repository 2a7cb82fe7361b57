/*
 * Request fields for recovering a password by mobile and verify.
 */
package com.lz.liutuan.android.http.service.param;

public class FindPasswordParam {
	public String act;
	public String mobile;
	public String verify;
}
