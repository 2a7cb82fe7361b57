/*
 * ListView that keeps the parent's pull-to-refresh and adds a bottom load-more footer. It
 * registers its own scroll listener on the parent and forwards every event to any listener callers
 * set; when the user scrolls to the last item it shows the footer, sets mIsLoading and calls the
 * OnLoadMoreListener. Callers must call onLoadMoreComplete after loading, or no further load
 * fires. setEndAddListViewData swaps in the no-more-data footer, setAddListViewData restores the
 * loading footer, and setRemoveViewData drops both.
 */
package com.lz.liutuan.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.lz.liutuan.R;

/**
 * listview一进来desmiss掉加载动画
 */
public class PullRefreshAndLoadMoreListView extends PullToRefreshListView2 {

    protected static final String TAG = "LoadMoreListView";
    private View mFooterView; //底部view
    /**
     * Inflated once in init but attached only by setEndAddListViewData.
     */
    private View mFooterEndView; //没有更多数据底部view
    private boolean mIsLoading; //是否正在加载
    private OnLoadMoreListener mOnLoadMoreListener; //加载更多监听器
    private OnScrollListener mOnScrollListener;
    /**
     * Starts at 0, which equals SCROLL_STATE_IDLE, so no load is triggered before the user
     * actually scrolls.
     */
    private int mCurrentScrollState; //状态判断

    public PullRefreshAndLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PullRefreshAndLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullRefreshAndLoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
    	mFooterView = View.inflate(context, R.layout.view_add_load, null); // 加载更多view
        addFooterView(mFooterView);// 添加脚布局
        mFooterEndView = View.inflate(context, R.layout.view_bottom_no_data, null);// 没有更多view
        // Hidden with GONE rather than removed: the footer stays attached but takes no space until
        // a load starts.
        hideFooterView();
        // 给listView绑定滚动监听
        super.setOnScrollListener(superOnScrollListener);
    }

    private void hideFooterView() {
        mFooterView.setVisibility(View.GONE);
    }

    private void showFooterView() {
        mFooterView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stored instead of passed to the parent, so the internal listener stays registered and
        // the caller's listener still receives forwarded events.
        mOnScrollListener = l;
    }

    /**
     * 设置加载更多监听器
     * @param listener
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /**
     * 加载更多完毕
     */
    public void onLoadMoreComplete() {
        mIsLoading = false;
        hideFooterView();
    }

    /**
     * 加载数据完毕
     */
    public void setEndAddListViewData() {
        // Any exception from changing footers is printed and swallowed.
        try {
            if (mFooterView != null)
                removeFooterView(mFooterView);

            if (mFooterEndView != null)
                addFooterView(mFooterEndView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加加载更多
     */
    public void setAddListViewData() {
        try {
            if (mFooterEndView != null) {
                removeFooterView(mFooterEndView);
            }
            if (mFooterView != null) {
                addFooterView(mFooterView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除所有脚部
     */
    public void setRemoveViewData() {
        try {
            if (mFooterView != null) {
                removeFooterView(mFooterView);
            }
            if (mFooterEndView != null) {
                removeFooterView(mFooterEndView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载监听器
     */
    public interface OnLoadMoreListener {
        public void onLoadMore();
    }
    private OnScrollListener superOnScrollListener = new OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            mCurrentScrollState = scrollState;

            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if (mOnScrollListener != null) {
                mOnScrollListener.onScroll(view, firstVisibleItem,
                        visibleItemCount, totalItemCount);
            }

            //通过判断显示个数和总共显示的数量是否一致
            if (visibleItemCount == totalItemCount) {
                // 如果相等,说明页面上不够显示分页
                // 隐藏脚布局
                hideFooterView();
            } else if (!mIsLoading
                    && firstVisibleItem + visibleItemCount >= totalItemCount
                    && mCurrentScrollState != SCROLL_STATE_IDLE) {
                // 加载更多
                showFooterView();
                // Example: first 10, visible 5, total 15 gives 15 >= 15, so a load starts while
                // the list is moving; the flag blocks repeat calls until onLoadMoreComplete clears
                // it.
                mIsLoading = true;
                if (mOnLoadMoreListener != null) {
                    // 通知界面去加载数据啦....
                    mOnLoadMoreListener.onLoadMore();
                }
            }
        }

    };
}
