/*
 * Request fields for deleting order_id, sent with email and pwd.
 */
package com.lz.liutuan.android.http.service.param;

public class DeleteOrderParam {
	public String act;
	public long order_id;
	public String email;
	public String pwd;
}
