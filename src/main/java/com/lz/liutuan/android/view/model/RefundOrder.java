/*
 * Holds one order line in a refund view: the item id, name, image, prices and coupon expiry. It
 * also holds two refund option fields and the refund status and amount. Money values and the two
 * options are Strings as received, and only refund_status is numeric.
 */
package com.lz.liutuan.android.view.model;

/**
 * 退款订单详情
 */
public class RefundOrder {
	/**
	 * The only numeric identifier here; the other item data are display text.
	 */
	public long deal_id;// 商品id
	public String sub_name;// 商品sub_name
	public String unit_price;// 商品单价
	public String total_price;// 商品总价
	/**
	 * Kept as a String rather than a boolean, so callers compare the raw value.
	 */
	public String t_anytime;// 是否支持随时退款
	public String t_expire;// 是否支持过期退款
	public String coupon_end_time;// 券码中的有效期
	public String img;// 商品图片
	/**
	 * The only int status field; the code defines no meaning for its values.
	 */
	public int refund_status;
	/**
	 * A String like the prices above, so any sum or comparison needs parsing first.
	 */
	public String refund_money;//应退款
	
	/**
	 * Eight of the ten parameters are Strings, several of them adjacent, so swapped arguments
	 * compile; refund_money comes last, after the int status.
	 */
	public RefundOrder(long deal_id, String sub_name, String unit_price,
			String total_price, String t_anytime, String t_expire,
			String coupon_end_time, String img, int refund_status,String refund_money) {
		super();
		this.deal_id = deal_id;
		this.sub_name = sub_name;
		this.unit_price = unit_price;
		this.total_price = total_price;
		this.t_anytime = t_anytime;
		this.t_expire = t_expire;
		this.coupon_end_time = coupon_end_time;
		this.img = img;
		this.refund_status = refund_status;
		this.refund_money = refund_money;
	}
	
	public String getRefund_money() {
		return refund_money;
	}

	public void setRefund_money(String refund_money) {
		this.refund_money = refund_money;
	}

	public long getDeal_id() {
		return deal_id;
	}

	public void setDeal_id(long deal_id) {
		this.deal_id = deal_id;
	}

	public String getSub_name() {
		return sub_name;
	}

	public void setSub_name(String sub_name) {
		this.sub_name = sub_name;
	}

	public String getUnit_price() {
		return unit_price;
	}

	public void setUnit_price(String unit_price) {
		this.unit_price = unit_price;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public String getT_anytime() {
		return t_anytime;
	}

	public void setT_anytime(String t_anytime) {
		this.t_anytime = t_anytime;
	}

	public String getT_expire() {
		return t_expire;
	}

	public void setT_expire(String t_expire) {
		this.t_expire = t_expire;
	}

	public String getCoupon_end_time() {
		return coupon_end_time;
	}

	public void setCoupon_end_time(String coupon_end_time) {
		this.coupon_end_time = coupon_end_time;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getRefund_status() {
		return refund_status;
	}

	public void setRefund_status(int refund_status) {
		this.refund_status = refund_status;
	}

}
