/*
 * Holder for the values of a request for a page of orders filtered by pay status; callers set the
 * public fields directly.
 */
package com.lz.liutuan.android.http.service.param;

public class PayOrderParam {
	public String act;
	public long city_id;
	public int page;
	public int pay_status;
	public String email;
	public String pwd;
}
