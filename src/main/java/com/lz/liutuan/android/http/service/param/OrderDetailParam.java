/*
 * Request fields for the detail of order id in city_id, with email and pwd.
 */
package com.lz.liutuan.android.http.service.param;

public class OrderDetailParam {
	public String act;
	public long city_id;
	public long id;
	public String email;
	public String pwd;
}
