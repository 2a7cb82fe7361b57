/*
 * Pager over views built in advance. instantiateItem adds the view at its position to the
 * container and returns it as the page key, and destroyItem removes it again.
 */
package com.lz.liutuan.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 视图翻页适配器
 */
public class ViewpagerAdapter extends PagerAdapter {
	private List<View> views;

	public ViewpagerAdapter(Context context, List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view must have no parent when added; because destroyItem detaches it, the same view
		// can be added again when its page comes back.
		container.addView(views.get(position));
		return views.get(position);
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
