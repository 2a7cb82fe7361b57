/*
 * Request fields for deleting collected item id, sent with email and pwd.
 */
package com.lz.liutuan.android.http.service.param;

public class DeleteCollectDealParam {
	public String act;
	public long id;
	public String email;
	public String pwd;
}
