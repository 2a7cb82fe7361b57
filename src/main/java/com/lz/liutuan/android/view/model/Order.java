/*
 * Minimal payment input: an order number, an item name, the amount as a double and a quantity.
 * PayUtil reads all four when it builds the payment string.
 */
package com.lz.liutuan.android.view.model;

/**
 * 支付宝支付订单
 */
public class Order {
	public String orderNo;// 订单编号
	public String name;// 商品名称
	public double price;// 支付金额
	public int count;// 数量

	public Order(String orderNo, String name, double price, int count) {
		super();
		this.orderNo = orderNo;
		this.name = name;
		this.price = price;
		this.count = count;
	}
}
