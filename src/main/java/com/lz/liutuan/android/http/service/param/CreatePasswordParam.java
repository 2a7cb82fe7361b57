/*
 * Request fields that set newpassword for user_name; they carry no email or pwd.
 */
package com.lz.liutuan.android.http.service.param;

public class CreatePasswordParam {
	public String act;
	public String user_name;
	public String newpassword;
}
