/*
 * Vertical LinearLayout that stacks a header LoadingLayout, a content view supplied by a subclass
 * and a footer LoadingLayout, and turns vertical drags at the content's edges into pull-to-refresh
 * or pull-to-load gestures. checkPull, shared by both touch callbacks, locks a direction in
 * mPulling. onTouchEvent then sizes the matching layout to half the finger travel and, on release
 * past the threshold, calls startRefreshing. A layout stays shown until the matching complete
 * method runs.
 */
package com.lz.liutuan.android.common.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.lz.liutuan.android.common.refresh.ILoadingLayout.State;

/**
 * 下拉刷新、上拉加载的容器：头部、可刷新的View、底部竖直排列
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 刷新的监听器
	 */
	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Scaled by screen density in the constructor; for example, 60 dp is 180 px at density 3.
	 */
	private static final int THRESHOLD_DP = 60; //松开刷新需要拉动的距离

	protected T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullLoadEnabled = false;
	protected boolean mScrollLoadEnabled = false;
	protected boolean mHasMoreData = true;
	private int mPulling; //1 下拉，-1 上拉，0 没有拉动
	private float mDownX;
	private float mDownY;
	private int mTouchSlop;
	private int mThreshold;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (THRESHOLD_DP * getResources().getDisplayMetrics().density);
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Called from the base constructor before subclass fields are initialised; a null result
		// skips the content slot.
		mRefreshableView = createRefreshableView(context, attrs);
		if (mRefreshableView != null) {
			addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mHeaderLayout.show(0);
		mFooterLayout.show(0);
	}

	/** 创建可以刷新的View */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	protected boolean isRefreshing() {
		// While either layout is REFRESHING, checkPull starts no new pull.
		return mHeaderLayout.getState() == State.REFRESHING || mFooterLayout.getState() == State.REFRESHING;
	}

	/** 开始下拉刷新，在 delayMillis 之后执行，先设置的监听器会收到回调 */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing(true);
			}
		}, delayMillis);
	}

	/** 开始刷新：true 下拉刷新，false 上拉加载 */
	protected void startRefreshing(boolean pullDown) {
		// The state is set before the listener runs, so isRefreshing is already true during the
		// callback and blocks new pulls until a complete method resets it.
		LoadingLayout layout = pullDown ? mHeaderLayout : mFooterLayout;
		layout.setState(State.REFRESHING);
		layout.show(LayoutParams.WRAP_CONTENT);
		if (mRefreshListener != null) {
			if (pullDown) {
				mRefreshListener.onPullDownToRefresh(this);
			} else {
				mRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	public void onPullDownRefreshComplete() {
		mHeaderLayout.setState(State.RESET);
		mHeaderLayout.show(0);
	}

	public void onPullUpRefreshComplete() {
		mFooterLayout.setState(State.RESET);
		mFooterLayout.show(0);
	}

	/** 可刷新的View能否往该方向滚动：-1 向上，1 向下 */
	protected boolean canScroll(int direction) {
		// AbsListView uses canScrollList and other views use canScrollVertically; a null content
		// view counts as unable to scroll.
		if (mRefreshableView instanceof AbsListView) {
			return ((AbsListView) mRefreshableView).canScrollList(direction);
		}
		return mRefreshableView != null && mRefreshableView.canScrollVertically(direction);
	}

	/** 判断是否开始拉动：只拦截竖直方向的拉动 */
	private boolean checkPull(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mPulling = 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPulling == 0 && !isRefreshing()) {
			// The direction is chosen once per gesture, and never while a refresh is running.
			float dy = ev.getY() - mDownY;
			// Only a drag beyond the slop that is more vertical than horizontal qualifies. With a
			// slop of 24, dy 30 and dx 10 passes, but dy 30 and dx 40 does not.
			if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)) {
				// Dragging down starts a refresh only when the content is at its top. Dragging up
				// starts loading only at its bottom, and only when pull loading is enabled and
				// more data exists.
				if (dy > 0 && !canScroll(-1)) {
					mPulling = 1;
				} else if (dy < 0 && mPullLoadEnabled && mHasMoreData && !canScroll(1)) {
					mPulling = -1;
				}
			}
		}
		return mPulling != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return checkPull(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!checkPull(ev)) {
			return true;
		}
		LoadingLayout layout = mPulling > 0 ? mHeaderLayout : mFooterLayout;
		// This is half the travel in the pull direction, clamped at 0. Pulling down 200 px gives
		// 100, and moving back past the down point gives 0.
		int distance = (int) Math.max(0, (ev.getY() - mDownY) * mPulling / 2);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			layout.setState(distance >= mThreshold ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
			layout.show(distance);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean pullDown = mPulling > 0;
			// Clearing the direction ends the gesture; a cancel or a release short of the
			// threshold hides the layout again.
			mPulling = 0;
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance >= mThreshold) {
				startRefreshing(pullDown);
			} else {
				layout.setState(State.RESET);
				layout.show(0);
			}
			break;
		}
		return true;
	}
}
