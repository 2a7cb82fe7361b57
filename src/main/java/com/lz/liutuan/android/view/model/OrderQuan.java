/*
 * Holds one coupon code of an order with its validity flag, confirm time and refund status as a
 * plain value object.
 */
package com.lz.liutuan.android.view.model;

/**
 * 流团券详情
 */
public class OrderQuan {
	public String password;// 密码
	public int is_valid;// 1：可用 0为不可用
	public int confirm_time;// 确认时间
	public int refund_status;// 退款状态

	/**
	 * is_valid, confirm_time and refund_status are adjacent ints, so a wrong argument order
	 * compiles and mixes the values.
	 */
	public OrderQuan(String password, int is_valid, int confirm_time,
			int refund_status) {
		super();
		this.password = password;
		this.is_valid = is_valid;
		this.confirm_time = confirm_time;
		this.refund_status = refund_status;
	}

	public int getRefund_status() {
		return refund_status;
	}

	public void setRefund_status(int refund_status) {
		this.refund_status = refund_status;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getIs_valid() {
		return is_valid;
	}

	public void setIs_valid(int is_valid) {
		this.is_valid = is_valid;
	}

	public int getConfirm_time() {
		return confirm_time;
	}

	public void setConfirm_time(int confirm_time) {
		this.confirm_time = confirm_time;
	}

}
