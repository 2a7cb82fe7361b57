/*
 * Supplies a ListView created in code as the refreshable content. It uses the list's scroll-state
 * changes to start a footer load automatically when the list comes to rest at its end.
 */
package com.lz.liutuan.android.common.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

/**
 * 下拉刷新的ListView，滚动到底部时可以自动加载更多
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements OnScrollListener {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 用户滚动停下时，列表比屏幕长并且最后一项已经显示出来，加载更多
		int visibleItemCount = view.getChildCount(), totalItemCount = view.getCount();
		// Skipped while a finger is dragging or while any refresh is running. For example, 20 rows
		// with 8 shown from position 12 reach 12 + 8 = 20 and start a footer load, while 5 rows
		// that are all shown never do.
		if (scrollState != SCROLL_STATE_TOUCH_SCROLL && mScrollLoadEnabled && mHasMoreData && !isRefreshing()
				&& totalItemCount > visibleItemCount && view.getFirstVisiblePosition() + visibleItemCount >= totalItemCount) {
			startRefreshing(false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
