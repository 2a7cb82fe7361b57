package com.lz.liutuan.android.view.model;

/**
 * 定位信息实体类
 */
public class Location {
	/**
	 * Coordinates default to 0 and the strings to null until set. No value is checked.
	 */
	public double Latitude; // 纬度
	public double Longitude; // 经度
	public String cityName; // 城市名
	public String address; // 具体地址
}
