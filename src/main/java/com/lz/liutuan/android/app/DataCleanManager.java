/*
 * Measures and clears the app's caches. The size sums file lengths recursively across the internal
 * and external cache directories. Clearing empties ImageLoader's memory and disk caches, deletes
 * files under both directories while keeping the directories, then clears deal data through
 * LocalDataManage.
 */
package com.lz.liutuan.android.app;

import android.content.Context;

import com.lz.liutuan.android.db.LocalDataManage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 本地缓存的大小计算和清除
 */
public class DataCleanManager {

	// 缓存大小,单位K
	public static long getLocalDataFileSize(Context context) {
		// Integer division truncates, so 1500 bytes reports 1 K; a null external cache directory
		// counts as 0.
		return (getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir())) / 1024;
	}

	public static void deleteLocalData(Context context) {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		deleteFolderFile(context.getCacheDir());
		deleteFolderFile(context.getExternalCacheDir());
		LocalDataManage.clearDealData(context);
	}

	private static long getFolderSize(File file) {
		long size = 0;
		File[] files = file == null ? null : file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? getFolderSize(f) : f.length();
			}
		}
		return size;
	}

	// 删除目录下的文件,保留目录
	private static void deleteFolderFile(File file) {
		File[] files = file == null ? null : file.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteFolderFile(f);
				} else {
					// The delete() result is ignored, so a file that fails to delete stays without
					// notice; directories themselves are never deleted.
					f.delete();
				}
			}
		}
	}
}
