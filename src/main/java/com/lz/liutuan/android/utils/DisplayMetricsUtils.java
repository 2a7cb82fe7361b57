/*
 * Converts dp to pixels by multiplying by the display density; for example, 10dp at density 2.0
 * gives 20px.
 */
package com.lz.liutuan.android.utils;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class DisplayMetricsUtils {

	public static float dp2px(float dp, Context context) {
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
