/*
 * Request fields for a page of MyQuan results: page, tag, city_id, email and pwd.
 */
package com.lz.liutuan.android.http.service.param;

public class MyQuanParam {
	public String act;
	public int page;
	public String email;
	public String pwd;
	public long city_id;
	public int tag;
}
