/*
 * Plain ListView subclass with the three standard view constructors and no added behaviour, so it
 * can be declared in layout XML or created in code.
 */
package com.lz.liutuan.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 列表的基类，PullRefreshAndLoadMoreListView 在上面加上加载更多
 */
public class PullToRefreshListView2 extends ListView {

	public PullToRefreshListView2(Context context) {
		super(context);
	}

	public PullToRefreshListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
