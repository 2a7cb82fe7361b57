/*
 * Home list request fields: catalog_id, page, keyword, city_id and credentials, plus two separate
 * coordinate pairs, m_latitude/m_longitude and lat/lng.
 */
package com.lz.liutuan.android.http.service.param;

public class MainDataParam {
	public String act;
	public int catalog_id;
	public int page;
	public double m_latitude;
	public double m_longitude;
	public long city_id;
	public String email;
	public String pwd;
	public String keyword;
	public double lat;
	public double lng;
}
