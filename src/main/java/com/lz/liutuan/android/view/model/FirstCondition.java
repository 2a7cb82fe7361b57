/*
 * First-level filter entry with its own count and a nested list of SecondCondition entries, which
 * together form a two-level filter tree.
 */
package com.lz.liutuan.android.view.model;

import java.util.List;

/**
 * 一级筛选条件（分类或地区）
 */
public class FirstCondition {
	public long id;
	public String name;// 名称
	public String uname;// 拼音名
	public int count;// 商品数量
	/**
	 * The list is stored by reference, so changes made to it elsewhere show through here.
	 */
	public List<SecondCondition> list;// 二级条件列表

	public FirstCondition(long id, String name, String uname, int count,
			List<SecondCondition> list) {
		super();
		this.id = id;
		this.name = name;
		this.uname = uname;
		this.count = count;
		this.list = list;
	}

	public String getName() {
		return name;
	}

	public String getUname() {
		return uname;
	}

	public List<SecondCondition> getList() {
		return list;
	}
}
