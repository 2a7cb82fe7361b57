/*
 * Request fields that set a deal's collect_status, with email and pwd.
 */
package com.lz.liutuan.android.http.service.param;

public class CollectDealParam {
	public String act;
	public long deal_id;
	public int collect_status;
	public String email;
	public String pwd;
}
