/*
 * Line item inside an order, holding a quantity, a unit price and a line total. Each money value
 * is kept both raw and as a separately supplied formatted string.
 */
package com.lz.liutuan.android.view.model;

/**
 * 订单中的商品
 */
public class GoodOrder {
	public long id;
	public long goods_id;// 商品id
	public String name;// 名称
	public String sub_name;// 副名称
	public int num;// 数量
	public String price;// 单价
	public String price_format;// 单价（格式化）
	/**
	 * Nothing here derives total_money from price and num; both values come straight from the
	 * constructor.
	 */
	public String total_money;// 总价
	public String total_money_format;// 总价（格式化）
	public String attr_content;// 属性
	public String image;// 商品图片

	public GoodOrder(long id, long goods_id, String name, String sub_name,
			int num, String price, String price_format, String total_money,
			String total_money_format, String attr_content, String image) {
		super();
		this.id = id;
		this.goods_id = goods_id;
		this.name = name;
		this.sub_name = sub_name;
		this.num = num;
		this.price = price;
		this.price_format = price_format;
		this.total_money = total_money;
		this.total_money_format = total_money_format;
		this.attr_content = attr_content;
		this.image = image;
	}
}
