/*
 * Request fields for listing addresses; city_id is an int here, unlike the long used in the other
 * param classes.
 */
package com.lz.liutuan.android.http.service.param;

public class MyAddressParam {
	public String act;
	public int city_id;
	public String email;
	public String pwd;
}
