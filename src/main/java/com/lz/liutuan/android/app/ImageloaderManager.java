/*
 * Sets up the ImageLoader singleton once, with memory and disk caching on by default for every
 * display call.
 */
package com.lz.liutuan.android.app;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 初始化图片加载器
 */
public class ImageloaderManager {

	public static void init(Context context) {
		// The isInited guard makes repeat calls do nothing, so the first call's configuration
		// stays; this must run before any displayImage call in the adapters.
		if (!ImageLoader.getInstance().isInited()) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true).build();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
					.defaultDisplayImageOptions(options).build();
			ImageLoader.getInstance().init(config);
		}
	}
}
