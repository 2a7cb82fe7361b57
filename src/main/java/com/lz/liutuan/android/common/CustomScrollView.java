/*
 * Wraps ScrollView so a single registered listener receives the new vertical offset each time the
 * scroll position changes, while the horizontal and old offsets are dropped.
 */
package com.lz.liutuan.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 能监听滚动位置的ScrollView
 */
public class CustomScrollView extends ScrollView {

	/**
	 * Only one listener is held: a later setOnScrollListener call replaces it, and null turns the
	 * callbacks off.
	 */
	private OnScrollListener onScrollListener;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScroll(t);
		}
	}

	/**
	 * 滚动的回调接口
	 */
	public interface OnScrollListener {
		public void onScroll(int scrollY);
	}
}
