/*
 * One node of a region hierarchy. pid holds the parent region's id, so a flat list of regions
 * forms a tree by matching pid to id.
 */
package com.lz.liutuan.android.view.model;

/**
 * 地区（省、市、区）
 */
public class Region {
	public long id;// 地区id
	public long pid;// 上级地区id
	public String name;// 名称
	public String py;// 拼音
	public String postcode;// 邮编

	public Region(long id, long pid, String name, String py, String postcode) {
		super();
		this.id = id;
		this.pid = pid;
		this.name = name;
		this.py = py;
		this.postcode = postcode;
	}

	public long getId() {
		return id;
	}
}
