/*
 * One loading strip used either as the refresh header or as the load-more footer. It inflates a
 * shared layout and pins its content to the bottom for a header or to the top for a footer. Each
 * State maps to a hint text and to progress bar visibility. The owning container reveals the strip
 * by setting its height through show, so a partly pulled header shows the lower edge of its
 * content first.
 */
package com.lz.liutuan.android.common.refresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.liutuan.R;

/**
 * 下拉刷新的头部和上拉加载的底部
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private boolean mHeader; //是否头部
	private State mState = State.NONE;
	private View mContent;
	private View mProgressBar;
	private TextView mHintView;
	private TextView mTimeView;

	public LoadingLayout(Context context, boolean header) {
		super(context);
		mHeader = header;
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
		mContent = findViewById(R.id.pull_to_refresh_header_content);
		mProgressBar = findViewById(R.id.pull_to_refresh_header_progressbar);
		mHintView = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
		mTimeView = (TextView) findViewById(R.id.pull_to_refresh_header_time);
		((FrameLayout.LayoutParams) mContent.getLayoutParams()).gravity = header ? Gravity.BOTTOM : Gravity.TOP;
		setState(State.RESET);
	}

	@Override
	public int getContentSize() {
		return mContent.getHeight();
	}

	@Override
	public State getState() {
		return mState;
	}

	@Override
	public void onPull(float scaleOfLayout) {
	}

	@Override
	public void setState(State state) {
		mState = state;
		mProgressBar.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
		int text;
		// Header and footer use different strings except for NO_MORE_DATA; any other state, such
		// as RESET or PULL_TO_REFRESH, gets the normal pull hint.
		if (state == State.RELEASE_TO_REFRESH) {
			text = mHeader ? R.string.pull_to_refresh_header_hint_ready : R.string.pull_to_refresh_footer_hint_ready;
		} else if (state == State.REFRESHING) {
			text = mHeader ? R.string.pull_to_refresh_header_hint_loading : R.string.pull_to_refresh_footer_refreshing_label;
		} else if (state == State.NO_MORE_DATA) {
			text = R.string.pull_to_refresh_no_more_data;
		} else {
			text = mHeader ? R.string.pull_to_refresh_header_hint_normal : R.string.pull_to_refresh_footer_pull_label;
		}
		mHintView.setText(text);
	}

	public void setLastUpdatedLabel(CharSequence label) {
		// The prefix text is always set, but the view is hidden when the label is null or empty.
		mTimeView.setText(getContext().getString(R.string.pull_to_refresh_header_last_time) + label);
		mTimeView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	/** 显示的高度：0 隐藏，WRAP_CONTENT 完整显示 */
	public void show(int height) {
		// Needs the strip to be attached with LayoutParams already. Height 0 also sets GONE, so
		// the strip takes no space.
		getLayoutParams().height = height;
		setVisibility(height == 0 ? View.GONE : View.VISIBLE);
		requestLayout();
	}
}
