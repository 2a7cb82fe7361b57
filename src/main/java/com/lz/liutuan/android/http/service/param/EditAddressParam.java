/*
 * Address request fields: consignee, region_lv1 to region_lv4, delivery_detail, phone, postcode
 * and city_id, plus email and pwd.
 */
package com.lz.liutuan.android.http.service.param;

public class EditAddressParam {
	public String act;
	public long id;
	public String consignee;
	public long region_lv1;
	public long region_lv2;
	public long region_lv3;
	public long region_lv4;
	public String delivery_detail;
	public String phone;
	public String postcode;
	public long city_id;
	public String email;
	public String pwd;
}
