/*
 * Request fields for deleting address id in city_id, with email and pwd.
 */
package com.lz.liutuan.android.http.service.param;

public class DeleteAddressParam {
	public String act;
	public long id;
	public long city_id;
	public String email;
	public String pwd;
}
