/*
 * Holder for the values of a request for a page of refund orders; callers set the public fields
 * directly.
 */
package com.lz.liutuan.android.http.service.param;

public class RefundOrderParam {
	public String act;
	public long city_id;
	public int page;
	public String email;
	public String pwd;
}
