/*
 * Feeds a Gallery from an array of drawable resource ids, and getItem returns the boxed id. Each
 * getView builds a new ImageView that FIT_XY stretches to fill its cell, ignoring any recycled
 * view.
 */
package com.lz.liutuan.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * 首页轮播图适配器
 */
public class ImageGalleryAdapter extends BaseAdapter {
	private Context context;
	private int[] imageData;

	public ImageGalleryAdapter(Context context, int[] imageData) {
		this.context = context;
		this.imageData = imageData;
	}

	@Override
	public int getCount() {
		return imageData == null ? 0 : imageData.length;
	}

	@Override
	public Object getItem(int i) {
		return imageData[i];
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		ImageView iv = new ImageView(context);
		iv.setImageResource(imageData[i]);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// Gallery.LayoutParams is used because the parent is a Gallery; both dimensions fill the
		// cell.
		iv.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return iv;
	}
}
