/*
 * Request fields changing oldpassword to newpassword, with city_id, email and pwd.
 */
package com.lz.liutuan.android.http.service.param;

public class ModifyPasswordParam {
	public String act;
	public long city_id;
	public String oldpassword;
	public String newpassword;
	public String email;
	public String pwd;
}
