/*
 * ViewPager that sizes itself to its tallest page when its height is not fixed. It also stops its
 * parent from intercepting a drag once the drag is mostly horizontal and beyond the touch slop.
 */
package com.lz.liutuan.android.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 高度取最高的一页，横向滑动时不让外层列表拦截
 */
public class MyViewPager extends ViewPager {

	private float mDownX;
	private float mDownY;
	private int mTouchSlop;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Only a height that is not EXACTLY gets replaced. Each page is measured with unbounded
		// height, and the tallest, for example 350 of 200 and 350 px, is fixed with a second
		// measure.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = Math.max(height, child.getMeasuredHeight());
			}
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dx = Math.abs(ev.getX() - mDownX);
			// Drags that are mostly vertical stay interceptable, so an outer list can still
			// scroll.
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY) && getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
