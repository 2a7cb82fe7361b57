/*
 * Pager over a JSONArray of image URLs. Each page is a new ImageView loaded by the ImageLoader
 * singleton; it is added to the container on instantiate and removed on destroy. The ImageView
 * itself is the page key, so isViewFromObject is a reference check.
 */
package com.lz.liutuan.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;

/**
 * 大图浏览适配器
 */
public class ImageViewPagerAdapter extends PagerAdapter {
	private Context context;
	private JSONArray images;

	public ImageViewPagerAdapter(Context context, JSONArray images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.length();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(context);
		// optString gives "" for a missing entry. Unlike the list adapters, this does not consult
		// ImageLoadUtil.
		ImageLoader.getInstance().displayImage(images.optString(position), iv);
		// PagerAdapter expects the page to be added to the container before it is returned as the
		// key.
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
