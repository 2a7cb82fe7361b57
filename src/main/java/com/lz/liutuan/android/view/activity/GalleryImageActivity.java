package com.lz.liutuan.android.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.adapter.ImageViewPagerAdapter;
import com.lz.liutuan.android.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 幻灯片形式浏览图片
 *
 */
public class GalleryImageActivity extends Activity {
	private static String BundleName = "IMAGE";
	private static String IMAGE = "IMAGE";

	private JSONArray images = null;// 数据
	private ViewPager vp;
	private TextView tv_title;

	private String image = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_image);
		getIntentData();
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		vp = (ViewPager) findViewById(R.id.vp);
		// The counter starts at 1/N; with no images it reads 1/0.
		tv_title.setText("1/" + (images != null ? images.length() : 0));
		// An empty or unparsable array shows a toast and sets no adapter, so the page listener is
		// never attached.
		if (null == images || images.length() <= 0) {
			Util.myToast(this, "暂无更多图片");
		} else {
			ImageViewPagerAdapter adapter = new ImageViewPagerAdapter(this,
					images);
			vp.setAdapter(adapter);
			vp.setOnPageChangeListener(new PageChangeListener());
		}
	}

	private void getIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra(BundleName);
		if (bundle != null) {
			image = bundle.getString(IMAGE);
			try {
				// Bad JSON leaves images null, which initView treats the same as an empty list.
				images = new JSONArray(image);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static Intent createIntent(Context activity, String image) {
		Intent intent = new Intent(activity, GalleryImageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(IMAGE, image);
		intent.putExtra(BundleName, bundle);
		return intent;
	}

	/**
	 * 
	 *当ViewPager中页面的状态发生改变的时候调用
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * This method will be invoked when a new page becomes selected.
		 * position: Position index of the new selected page.
		 */
		@Override
		public void onPageSelected(int position) {
			// Positions start at 0, so 1 is added for display; the second page shows "2/N".
			tv_title.setText(position + 1 + "/" + images.length());
		}
		/**
		 * This method will be invoked when the current page is scrolled,
		 * either as part of a programmatically initiated smooth scroll or a
		 * user initiated touch scroll.
		 * position: Position index of the first page currently being
		 * displayed. Page position+1 will be visible if positionOffset is
		 * nonzero.
		 * positionOffset: Value from [0, 1) indicating the offset from the
		 * page at position.
		 * positionOffsetPixels: Value in pixels indicating the offset from
		 * position.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Called when the scroll state changes. Useful for discovering when
		 * the user begins dragging, when the pager is automatically settling
		 * to the current page, or when it is fully stopped/idle.
		 * state: The new scroll state.This will be one of
		 * {@link ViewPager#SCROLL_STATE_IDLE},
		 * {@link ViewPager#SCROLL_STATE_DRAGGING} or
		 * {@link ViewPager#SCROLL_STATE_SETTLING}.
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

}
