/*
 * Builds a five-tab order screen: a horizontally scrollable row of tab cells sits above a
 * ViewPager of five OrderFragment pages, and each cell shows a label followed by a count, except
 * the first. onCreate runs initView, initNav and initViewPager in that order, because the cells
 * need item_width and the container that initView sets up, and the pager must exist before its
 * adapter is attached. Tapping a cell moves the pager to that cell's index. MyOnPageChangeListener
 * then turns page changes and drags into moves of the underline image, by whole or partial cell
 * widths, and scrolls the tab row. The fields beginPosition, endPosition, currentFragmentIndex and
 * isEnd carry the indicator's state from one listener callback to the next.
 */
package com.lz.liutuan.android.view.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.adapter.MyFragmentPagerAdapter;
import com.lz.liutuan.android.utils.DisplayMetricsUtils;
import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.view.fragment.OrderFragment;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class OrderActivity2 extends FragmentActivity implements View.OnClickListener {

	private LinearLayout layout_back;
	private TextView tv_title;
	
	/**
	 * Labels for the five tabs, in the same order as the pages built in initViewPager and the tags
	 * set on the nav cells.
	 */
	private String[] orderTags = {"全部","已付款","未付款","退款","待评价"};
	private ViewPager pager;
	private ArrayList<Fragment> fragments;

	private HorizontalScrollView mHorizontalScrollView;

	private LinearLayout mLinearLayout;

	private TextView tv_tag,tv_count;

	private TextView tv1,tv2,tv3,tv4;

	private ImageView mImageView;

	/**
	 * Width in pixels of one tab cell and of the indicator image; every indicator position is a
	 * multiple or fraction of it.
	 */
	private int item_width;

	/**
	 * X offset the indicator was last moved to; it is the start of the next translation, so
	 * successive zero-length animations chain without jumps.
	 */
	private int beginPosition;

	/**
	 * Index of the page most recently reported by onPageSelected.
	 */
	private int currentFragmentIndex;

	/**
	 * X offset the indicator is heading to during a drag; onPageSelected animates from here.
	 */
	private int endPosition;

	/**
	 * Set when the pager starts settling, so onPageScrolled stops moving the indicator until the
	 * next drag.
	 */
	private boolean isEnd;

	private int mScreenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		initView();
		initNav();
		initViewPager();
	}
	
	private void initView(){
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的订单");
		
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;

        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view);

        mLinearLayout = (LinearLayout) findViewById(R.id.hsv_content);
        mImageView = (ImageView) findViewById(R.id.img1);

        // Rounds a quarter of the screen width to the nearest pixel, so four cells fill the screen
        // and the fifth needs scrolling; for a 1082 px screen, 270.5 + 0.5 gives 271.
        item_width = (int) (mScreenWidth / 4.0 + 0.5);
        mImageView.getLayoutParams().width = item_width;

        // activity_order holds no pager: it goes into the fragment container, with an id for its pages
        pager = new ViewPager(this);
        pager.setId(R.id.vp);
        ((FrameLayout) findViewById(R.id.fragement)).addView(pager);
	}
	
	private void initViewPager(){
		fragments = new ArrayList<Fragment>();
		// Exactly five pages, matching orderTags and the five nav cells; each fragment gets its
		// index through setTag.
		for(int i=0;i<5;i++){
			OrderFragment fragment = new OrderFragment();
			fragment.setTag(i);
			fragments.add(fragment);
		}
		MyFragmentPagerAdapter fragmentPagerAdapter = 
				new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(fragmentPagerAdapter);
        fragmentPagerAdapter.setFragments(fragments);
        pager.setOnPageChangeListener(new MyOnPageChangeListener());
        pager.setCurrentItem(0);
	}
	
	private void initNav(){
		for(int i=0;i<5;i++){
			  	RelativeLayout layout = new RelativeLayout(this);
		        tv_tag = new TextView(this);
		        tv_tag.setTextSize(16);
		        // Ids 1 and 2 repeat in every cell, which works because RelativeLayout resolves
		        // RIGHT_OF among children of the same layout, so each count sits right of its own
		        // label.
		        tv_tag.setId(1);
		        tv_tag.setTextColor(getResources().getColor(R.color.mian_bottom_text_normal));
		        tv_tag.setText(orderTags[i]);

		        tv_count = new TextView(this);
		        tv_count.setTextSize(16);
		        tv_count.setId(2);
		        tv_count.setTextColor(getResources().getColor(R.color.mian_bottom_text_normal));
		        
		        // The first tab gets no count text; the others start at " 0" until the real counts
		        // are set after the loop.
		        if(i!=0){
		        	tv_count.setText(" 0");
		        }
		        
		        // Keeps references to the four count views so they can be filled once all cells
		        // exist.
		        if(i==1){
		        	tv1 = tv_count;
		        }else if(i==2){
		        	tv2 = tv_count;
		        }else if(i==3){
		        	tv3 = tv_count;
		        }else if(i==4){
		        	tv4 = tv_count;
		        }
		        
		        RelativeLayout.LayoutParams weekparams = new RelativeLayout.LayoutParams(
		                LinearLayout.LayoutParams.WRAP_CONTENT,
		                LinearLayout.LayoutParams.WRAP_CONTENT);
		        weekparams.addRule(RelativeLayout.CENTER_VERTICAL);
		        weekparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		        RelativeLayout.LayoutParams dataparams = new RelativeLayout.LayoutParams(
		                LinearLayout.LayoutParams.WRAP_CONTENT,
		                LinearLayout.LayoutParams.WRAP_CONTENT);
		        dataparams.addRule(RelativeLayout.CENTER_VERTICAL);
		        dataparams.addRule(RelativeLayout.RIGHT_OF, 1);
		        layout.addView(tv_tag, weekparams);
		        layout.addView(tv_count, dataparams);
		        // Each cell is item_width wide and 35 dp tall, added left to right in tag order.
		        mLinearLayout.addView(layout, item_width, (int) DisplayMetricsUtils.dp2px(35, getApplicationContext()));
		        
		        layout.setOnClickListener(this);
		        // The tag is the page index that onClick hands to setCurrentItem.
		        layout.setTag(i);
		}
		// Replaces the " 0" placeholders with the counts from LoginUtil, each with a leading space
		// to separate it from its label.
		tv1.setText(" "+LoginUtil.getPaidCount(this));
		tv2.setText(" "+LoginUtil.getNoPaidCount(this));
		tv3.setText(" "+LoginUtil.getRefundCount(this));
		tv4.setText(" "+LoginUtil.getNoRateCount(this));
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Moves the indicator from wherever the drag left it to the selected cell's left edge;
            // with zero duration and fill-after it jumps there and stays.
            Animation animation = new TranslateAnimation(
                    endPosition, position * item_width , 0, 0);
            beginPosition = position * item_width;
            currentFragmentIndex = position;

            if (animation != null) {
                animation.setFillAfter(true);
                animation.setDuration(0);
                mImageView.startAnimation(animation);
                // Scrolls the row so the cell before the selected one sits at the left edge,
                // keeping the selected cell and its neighbour in view; page 3 with 270 px cells
                // scrolls to 540.
                mHorizontalScrollView.smoothScrollTo((currentFragmentIndex - 1) * item_width, 0);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
          
            if (isEnd == false) {
                // Dragging toward the next page, position equals the current index and the
                // indicator moves right by the offset fraction; index 1, width 270, offset 0.4
                // gives 270 + 108 = 378.
                if (currentFragmentIndex == position) {
                    endPosition = item_width * currentFragmentIndex + (int) (item_width * positionOffset);
                }
                // Dragging back, position is one below the current index and the indicator moves
                // left from the current cell; index 2, width 270, offset 0.75 gives 540 - 67 =
                // 473.
                if (currentFragmentIndex == position + 1) {
                    endPosition = item_width * currentFragmentIndex - (int) (item_width * (1 - positionOffset));
                }

                Animation mAnimation = new TranslateAnimation(
                        beginPosition, endPosition, 0, 0);
                mAnimation.setFillAfter(true);
                mAnimation.setDuration(0);
                mImageView.startAnimation(mAnimation);
                mHorizontalScrollView.invalidate();
                // The next callback's animation starts from here, so the indicator follows the
                // finger in small steps.
                beginPosition = endPosition;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                isEnd = false;
            } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                // Settling freezes drag tracking and resets the start to the current cell's left
                // edge.
                isEnd = true;
                beginPosition = currentFragmentIndex * item_width;
                // If the pager settles back onto the same page, the indicator snaps from its drag
                // position back to that cell over 1 ms.
                if (pager.getCurrentItem() == currentFragmentIndex) {
                    mImageView.clearAnimation();
                    Animation animation = new TranslateAnimation(
                            endPosition, currentFragmentIndex * item_width, 0, 0);
                    animation.setFillAfter(true);
                    animation.setDuration(1);
                    mImageView.startAnimation(animation);
                    mHorizontalScrollView.invalidate();
                    endPosition = currentFragmentIndex * item_width;
                }
            }
        }
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;

		default:
			// Nav cells have no view id, so they fall to default; their tag holds the page index,
			// boxed as an Integer by setTag.
			pager.setCurrentItem((Integer) v.getTag());
			break;
		}
	}
}
