/*
 * Leaf filter entry under FirstCondition, holding an id, a name, a uname and a count, with getters
 * for the name and uname.
 */
package com.lz.liutuan.android.view.model;

/**
 * 二级筛选条件
 */
public class SecondCondition {
	public long id;
	public String name;// 名称
	public String uname;// 拼音名
	public int count;// 商品数量

	public SecondCondition(long id, String name, String uname, int count) {
		super();
		this.id = id;
		this.name = name;
		this.uname = uname;
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public String getUname() {
		return uname;
	}
}
