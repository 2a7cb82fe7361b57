package com.lz.liutuan.android.http.service.param;

public class OrderRefundParam {
	public String act;
	public long id;
	public String email;
	public String pwd;
	public long city_id;
	public String code;
	public String direction;
	/**
	 * Holder for the values of an order refund request; it has no logic, and callers set each
	 * public field directly.
	 */
	public String reasons;
}
