/*
 * Turns every fling into one left or right key press, so a swipe steps one item whatever its
 * speed.
 */
package com.lz.liutuan.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 每次滑动只切换一张图片的Gallery
 */
@SuppressWarnings("deprecation")
public class ImageGallery extends Gallery {

	public ImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A rightward fling, with velocityX above 0, selects the previous item.
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
