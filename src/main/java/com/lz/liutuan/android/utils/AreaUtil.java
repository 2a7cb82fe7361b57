/*
 * Persists the chosen area and its display name in a private SharedPreferences file. The file is
 * opened once, on first use, and cached in a static field. Every accessor calls instance first, so
 * callers need no separate setup step.
 */
package com.lz.liutuan.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @Description 所选区域的本地存储操作
 */
public class AreaUtil {

	private static final String AREA_INFO = "area_info";

	public static final String AREA = "area";
	public static final String AREA_NAME = "area_name";

	private static SharedPreferences preference;

	public static void instance(Context context) {
		if (preference == null) {
			preference = context.getSharedPreferences(AREA_INFO, Context.MODE_PRIVATE);
		}
	}

	public static String getArea(Context context) {
		instance(context);
		// Returns a fixed city name when nothing has been written yet, whereas getAreaName returns
		// an empty string.
		return preference.getString(AREA, "柳州");
	}

	public static String getAreaName(Context context) {
		instance(context);
		return preference.getString(AREA_NAME, "");
	}

	public static void writeAreaInfo(Context context, String area, String areaName) {
		instance(context);
		SharedPreferences.Editor ed = preference.edit();
		ed.putString(AREA, area);
		ed.putString(AREA_NAME, areaName);
		// commit writes synchronously, so both keys are stored together before the method returns.
		ed.commit();
	}
}
