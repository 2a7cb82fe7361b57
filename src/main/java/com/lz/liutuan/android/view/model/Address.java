/*
 * Holds one delivery address: the receiver, the detailed and full address text, four region ids, a
 * phone number and a postcode. Fields are public and also have getters and setters, so both paths
 * read and change the same state.
 */
package com.lz.liutuan.android.view.model;

/**
 * 地址model
 */
public class Address {
	/**
	 * Numeric id of this address record.
	 */
	public long id;
	public String consignee;//收货人
	public String delivery_detail;//详细地址
	public String delivery;//地址全名
	/**
	 * The four region levels go from country down to district and are kept as numeric ids rather
	 * than names.
	 */
	public long region_lv1;//国家
	public long region_lv2;//省份
	public long region_lv3;//城市
	public long region_lv4;//区域
	public String phone;//电话
	public String postcode;//邮编
	
	/**
	 * Arguments follow field order. The four region ids are adjacent longs, so swapping two of
	 * them still compiles and silently stores the wrong level.
	 */
	public Address(long id, String consignee, String delivery_detail,
			String delivery, long region_lv1, long region_lv2, long region_lv3,
			long region_lv4, String phone, String postcode) {
		super();
		this.id = id;
		this.consignee = consignee;
		this.delivery_detail = delivery_detail;
		this.delivery = delivery;
		this.region_lv1 = region_lv1;
		this.region_lv2 = region_lv2;
		this.region_lv3 = region_lv3;
		this.region_lv4 = region_lv4;
		this.phone = phone;
		this.postcode = postcode;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getConsignee() {
		return consignee;
	}
	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}
	public String getDelivery_detail() {
		return delivery_detail;
	}
	public void setDelivery_detail(String delivery_detail) {
		this.delivery_detail = delivery_detail;
	}
	public String getDelivery() {
		return delivery;
	}
	public void setDelivery(String delivery) {
		this.delivery = delivery;
	}
	public long getRegion_lv1() {
		return region_lv1;
	}
	public void setRegion_lv1(long region_lv1) {
		this.region_lv1 = region_lv1;
	}
	public long getRegion_lv2() {
		return region_lv2;
	}
	public void setRegion_lv2(long region_lv2) {
		this.region_lv2 = region_lv2;
	}
	public long getRegion_lv3() {
		return region_lv3;
	}
	public void setRegion_lv3(long region_lv3) {
		this.region_lv3 = region_lv3;
	}
	public long getRegion_lv4() {
		return region_lv4;
	}
	public void setRegion_lv4(long region_lv4) {
		this.region_lv4 = region_lv4;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPostcode() {
		return postcode;
	}
	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}
}
