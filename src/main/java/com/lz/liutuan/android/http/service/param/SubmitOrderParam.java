/*
 * Holder for a request to submit an order for a deal id and quantity, with an extra coupon mobile
 * field.
 */
package com.lz.liutuan.android.http.service.param;

public class SubmitOrderParam {
	public String act;
	public long deal_id;
	public int quantity;
	public String email;
	public String pwd;
	public String coupon_mobile;
}
