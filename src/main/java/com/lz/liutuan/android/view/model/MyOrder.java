/*
 * An order as listed for the user. Money values and times are strings, status codes are ints, the
 * line items are GoodOrder objects and a RefundOrder may be attached. Three coupon counters cover
 * all, refunded and used coupons, and each has a getter alongside getId.
 */
package com.lz.liutuan.android.view.model;

import java.util.List;

/**
 * 我的订单
 */
public class MyOrder {
	public long id;// 订单id
	public String sn;// 订单编号
	public String create_time_format;// 下单时间
	public String total_money;// 总价
	public String total_money_format;// 总价（格式化）
	public String money;// 应付金额
	public String money_format;// 应付金额（格式化）
	/**
	 * pay_status and refund_status are plain ints with no checks, separate from the string status
	 * field.
	 */
	public int pay_status;// 支付状态
	public String status;// 订单状态
	public int num;// 商品数量
	public int is_rate;// 是否已评价
	public List<GoodOrder> goods;// 订单商品
	public RefundOrder refund;// 退款详情
	public int refund_status;// 退款状态
	/**
	 * The three coupon counts are stored exactly as given. For example, counts of 3, 1 and 1 leave
	 * 3 - 1 - 1 = 1 coupon counted as neither refunded nor used.
	 */
	public int coupon_count;// 流团券数量
	public int coupon_refund_count;// 已退款流团券数量
	public int coupon_used_count;// 已使用流团券数量

	/**
	 * Seventeen positional arguments in field order. goods and refund are stored by reference, so
	 * later changes to those objects show through.
	 */
	public MyOrder(long id, String sn, String create_time_format,
			String total_money, String total_money_format, String money,
			String money_format, int pay_status, String status, int num,
			int is_rate, List<GoodOrder> goods, RefundOrder refund,
			int refund_status, int coupon_count, int coupon_refund_count,
			int coupon_used_count) {
		super();
		this.id = id;
		this.sn = sn;
		this.create_time_format = create_time_format;
		this.total_money = total_money;
		this.total_money_format = total_money_format;
		this.money = money;
		this.money_format = money_format;
		this.pay_status = pay_status;
		this.status = status;
		this.num = num;
		this.is_rate = is_rate;
		this.goods = goods;
		this.refund = refund;
		this.refund_status = refund_status;
		this.coupon_count = coupon_count;
		this.coupon_refund_count = coupon_refund_count;
		this.coupon_used_count = coupon_used_count;
	}

	public long getId() {
		return id;
	}

	public int getCoupon_count() {
		return coupon_count;
	}

	public int getCoupon_refund_count() {
		return coupon_refund_count;
	}

	public int getCoupon_used_count() {
		return coupon_used_count;
	}
}
