/*
 * Request fields for a deal's detail: id, credentials and a lat/lng position.
 */
package com.lz.liutuan.android.http.service.param;

public class GoodDetailParam {
	public String act;
	public long id;
	public String email;
	public String pwd;
	public double lat;
	public double lng;
}
