/*
 * Stores one on/off flag for image loading in a private SharedPreferences file. The file is opened
 * lazily, cached in a static field, and opened on demand by each accessor.
 */
package com.lz.liutuan.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @Description 图片加载开关的本地存储操作
 */
public class ImageLoadUtil {

	private static final String IMAGE_LOAD = "image_load";

	public static final String IS_OPEN = "is_open";

	private static SharedPreferences preference;

	public static void instance(Context context) {
		if (preference == null) {
			preference = context.getSharedPreferences(IMAGE_LOAD, Context.MODE_PRIVATE);
		}
	}

	public static boolean isOpen(Context context) {
		instance(context);
		// The default is true, so images load until a false value has been written.
		return preference.getBoolean(IS_OPEN, true);
	}

	public static void writeOpenStatus(Context context, boolean open) {
		instance(context);
		SharedPreferences.Editor ed = preference.edit();
		ed.putBoolean(IS_OPEN, open);
		// commit writes synchronously before returning.
		ed.commit();
	}
}
