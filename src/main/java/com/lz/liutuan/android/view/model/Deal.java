/*
 * Data holder for one group-buy deal. Prices and distance are strings, so callers do any numeric
 * handling; the counts and flags are ints.
 */
package com.lz.liutuan.android.view.model;

/**
 * 团购商品
 */
public class Deal {
	public long id;// 商品id
	public String name;// 名称
	public String sub_name;// 副名称
	public String icon;// 图标地址
	public String origin_price;// 原价格
	public String current_price;// 当前价格
	public int buy_count;// 购买人数
	public String distance;// 相对我的距离米
	public int is_taday;// 是否今日新单
	public long collectId;// 收藏id
	public int booking;// 已预约人数

	/**
	 * Takes every field in declaration order. Swapping the two price strings or two of the int
	 * arguments would still compile, so keep the argument order in step with the fields.
	 */
	public Deal(long id, String name, String sub_name, String icon,
			String origin_price, String current_price, int buy_count,
			String distance, int is_taday, long collectId, int booking) {
		super();
		this.id = id;
		this.name = name;
		this.sub_name = sub_name;
		this.icon = icon;
		this.origin_price = origin_price;
		this.current_price = current_price;
		this.buy_count = buy_count;
		this.distance = distance;
		this.is_taday = is_taday;
		this.collectId = collectId;
		this.booking = booking;
	}

	public long getId() {
		return id;
	}
}
