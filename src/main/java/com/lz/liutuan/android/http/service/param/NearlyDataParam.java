/*
 * Nearby search request fields: city_id, with qid, cateid, ctypeid and price held as strings, plus
 * lng/lat, keyword, type, page, canuse, is_today and credentials.
 */
package com.lz.liutuan.android.http.service.param;

public class NearlyDataParam {
	public String act;
	public long city_id;
	public String qid;
	public String cateid;
	public String ctypeid;
	public double lng;
	public double lat;
	public String keyword;
	public int type;
	public String price;
	public int page;
	public String email;
	public String pwd;
	public int canuse;
	public int is_today;
}
