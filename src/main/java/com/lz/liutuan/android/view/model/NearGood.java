/*
 * Groups the goods of one area for a list whose sections can be expanded. The bOpen flag records
 * whether this group's goods are shown, and its value comes from the constructor argument, not
 * from the field initializer.
 */
package com.lz.liutuan.android.view.model;

import java.util.List;

/**
 * 附近美食按地区分类实体类
 */
public class NearGood {
	private String supplier_name; // 商户名称
	private String area_name; // 地区名称
	private String distance; // 距离
	/**
	 * The list passed in is stored by reference, so later changes made through it also show up
	 * here.
	 */
	private List<GoodList> goodList; // 商品实体类列表集合
	/**
	 * The false initializer only matters before the constructor body runs, because the constructor
	 * always overwrites it.
	 */
	private boolean bOpen = false; // 对于此地区的商品是否展开，默认不展开

	public NearGood(String supplier_name, String area_name, String distance,
			List<GoodList> goodList, boolean bOpen) {
		super();
		this.supplier_name = supplier_name;
		this.area_name = area_name;
		this.distance = distance;
		this.goodList = goodList;
		this.bOpen = bOpen;
	}

	public String getSupplier_name() {
		return supplier_name;
	}

	public void setSupplier_name(String supplier_name) {
		this.supplier_name = supplier_name;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public List<GoodList> getGoodList() {
		return goodList;
	}

	public void setGoodList(List<GoodList> goodList) {
		this.goodList = goodList;
	}

	public boolean isbOpen() {
		return bOpen;
	}

	public void setbOpen(boolean bOpen) {
		this.bOpen = bOpen;
	}
}
