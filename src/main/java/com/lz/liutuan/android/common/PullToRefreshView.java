/*
 * Adapts PullToRefreshBase to a content view declared inside it in the layout file. It forwards
 * the base's pull-down and pull-up callbacks to separate header and footer listeners. setModel
 * decides whether pull-up loading is allowed. Callers end each refresh with the matching complete
 * method, which hides that loading layout.
 */
package com.lz.liutuan.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lz.liutuan.android.common.refresh.PullToRefreshBase;

/**
 * 包住布局里的列表，下拉刷新，上拉加载更多
 */
public class PullToRefreshView extends PullToRefreshBase<View> implements PullToRefreshBase.OnRefreshListener<View> {

	public static final int PULL_ALL_MODE = 0; //下拉刷新和上拉加载
	public static final int PULL_DOWN_MODEL = 1; //只下拉刷新

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnRefreshListener(this);
	}

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		// Returning null makes the base constructor add only the header and footer; the inflated
		// child becomes the content in onFinishInflate.
		return null;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 布局里的列表排在头部和底部之后，把底部移到最后
		View footer = getChildAt(1);
		removeView(footer);
		addView(footer);
		// The children are now header, content and footer, so index 1 is the inflated view; zero
		// height with weight 1 makes it fill the space left over.
		mRefreshableView = getChildAt(1);
		mRefreshableView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	public void setModel(int model) {
		setPullLoadEnabled(model == PULL_ALL_MODE);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	public void onHeaderRefreshComplete() {
		onPullDownRefreshComplete();
	}

	public void onFooterRefreshComplete() {
		onPullUpRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}
}
