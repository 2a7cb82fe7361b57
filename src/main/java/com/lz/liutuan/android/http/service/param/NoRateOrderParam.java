/*
 * Request fields for a page of orders awaiting a rating in city_id, with credentials.
 */
package com.lz.liutuan.android.http.service.param;

public class NoRateOrderParam {
	public String act;
	public long city_id;
	public int page;
	public String email;
	public String pwd;
}
