/*
 * Search keyword paired with an int flag that marks it as hot.
 */
package com.lz.liutuan.android.view.model;

/**
 * 热门搜索词
 */
public class HotKeyword {
	public String name;// 搜索词
	public int is_hot;// 1：热门

	public HotKeyword(String name, int is_hot) {
		super();
		this.name = name;
		this.is_hot = is_hot;
	}
}
