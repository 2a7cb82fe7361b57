/*
 * Subcategory value holding an id, a name and a uname, set through the constructor but left
 * public.
 */
package com.lz.liutuan.android.view.model;

/**
 * 商品子分类
 */
public class DealCate {
	public long id;
	public String name;// 名称
	public String uname;// 拼音名

	public DealCate(long id, String name, String uname) {
		super();
		this.id = id;
		this.name = name;
		this.uname = uname;
	}
}
