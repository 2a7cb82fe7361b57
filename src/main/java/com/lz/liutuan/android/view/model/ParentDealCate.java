/*
 * Top-level category with its subcategory list and a bOpen flag. All fields are public and
 * mutable, so the flag can be toggled in place on the same object.
 */
package com.lz.liutuan.android.view.model;

import java.util.List;

/**
 * 商品大分类
 */
public class ParentDealCate {
	public long id;
	public String name;// 名称
	public String uname;// 拼音名
	public List<DealCate> cates;// 子分类列表
	public boolean bOpen;// 是否展开全部子分类

	public ParentDealCate(long id, String name, String uname,
			List<DealCate> cates, boolean bOpen) {
		super();
		this.id = id;
		this.name = name;
		this.uname = uname;
		this.cates = cates;
		this.bOpen = bOpen;
	}
}
