/*
 * Static, process-wide holder for the current location and for the address being edited. The
 * fields start with fixed defaults, and any code can overwrite them.
 */
package com.lz.liutuan.android.utils;

import com.lz.liutuan.android.view.model.Address;

/**
 * 本地数据(当前定位信息)
 */
public class LocalData {
	public static double latitude = 24.327128; // 纬度
	public static double longitude = 109.415889; // 经度
	public static String city = "柳州"; // 城市名
	public static String address = "柳州城中区晨华路"; // 具体地址
	public static Address myAddress; // 正在编辑的地址
}
