/*
 * Request fields for one page of collected deals, with email and pwd.
 */
package com.lz.liutuan.android.http.service.param;

public class MyCollectParam {
	public String act;
	public int page;
	public String email;
	public String pwd;
}
