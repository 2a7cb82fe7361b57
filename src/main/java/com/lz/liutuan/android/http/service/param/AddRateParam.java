/*
 * Request fields for posting a rating: deal, content, dp_point score, city and credentials.
 */
package com.lz.liutuan.android.http.service.param;

public class AddRateParam {
	public String act;
	public long id;
	public long deal_id;
	public String content;
	public int dp_point;
	public long city_id;
	public String email;
	public String pwd;
}
