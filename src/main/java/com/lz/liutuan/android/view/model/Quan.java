/*
 * Holds one coupon entry for display. Every field is a String, including the count and remaining
 * time, so a caller doing arithmetic must parse them first.
 */
package com.lz.liutuan.android.view.model;

/**
 * 流团券
 */
public class Quan {
	public String endTime;// 流团券过期时间
	public String spName;// 商铺名
	public String order_id;// 订单编号
	public String count;// 流团券数量
	public String lessTime;// 剩余时间
	
	/**
	 * All five parameters are Strings, so the compiler cannot catch swapped arguments; the order
	 * must match the field order.
	 */
	public Quan(String endTime, String spName, String order_id, String count,
			String lessTime) {
		super();
		this.endTime = endTime;
		this.spName = spName;
		this.order_id = order_id;
		this.count = count;
		this.lessTime = lessTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getSpName() {
		return spName;
	}

	public void setSpName(String spName) {
		this.spName = spName;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getLessTime() {
		return lessTime;
	}

	public void setLessTime(String lessTime) {
		this.lessTime = lessTime;
	}
	
}
