/*
 * Plain ListView that adds only a callback type for a delete button click, which reports the
 * clicked row position.
 */
package com.lz.liutuan.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 向左滑动显示删除按钮的ListView
 */
public class LeftSlideListView extends ListView {

	public LeftSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 删除按钮的点击回调
	 */
	public interface DelButtonClickListener {
		public void clickHappend(int position);
	}
}
