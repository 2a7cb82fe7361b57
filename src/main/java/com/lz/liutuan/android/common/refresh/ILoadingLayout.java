package com.lz.liutuan.android.common.refresh;

/**
 * 用于统一加载状态切换
 */
public interface ILoadingLayout {
	
	/**
	 * 加载状态
	 */
	public static enum State {
		/**
		 * Initial state
		 */
		NONE,

		/**
		 * When the UI is in a state which means that is already prepared for a
		 * Pull
		 */
		RESET,

		/**
		 * When the Pull just started
		 */
		PULL_TO_REFRESH,

		/**
		 * When the Pull is released
		 */
		RELEASE_TO_REFRESH,

		/**
		 * When the content is refreshing
		 */
		REFRESHING,

		/**
		 * 当内容正在加载状态
		 */
		@Deprecated
		LOADING,

		/**
		 * 宣布没有更多的数据
		 */
		NO_MORE_DATA;
	};
	
	/**
	 * Return the Loading Layout Height(In pixels)
	 * 
	 * @return The height of layout
	 */
	public int getContentSize();

	/**
	 * The State of the Loading Layout
	 * 
	 * @return current state
	 */
	public State getState();

	/**
	 * Called when the pull amount has changed.
	 * 
	 * @param scaleOfLayout - scale(0.0f ~ 1.0f)
	 */
	public void onPull(float scaleOfLayout);

	/**
	 * Refresh的状态改变
	 * @param state
	 */
	public void setState(State state);

}
