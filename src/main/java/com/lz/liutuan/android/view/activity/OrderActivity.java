/*
 * Shows the user's orders under five tabs built in code, each backed by an OrderFragment whose tag
 * is the tab index 0 to 4. initView measures the screen, sizes the tab indicator to a quarter of
 * the screen width and commits a transaction that adds the first fragment; initNav then builds the
 * tab row and fills four count labels from LoginUtil. A tab click begins a new transaction, hides
 * the fragments that exist, moves the indicator with setTip, adds a new fragment for the tapped
 * tab and commits. The transaction field is shared, and onFragment1 to onFragment5 and
 * hideFragments only queue work on it, so the caller must begin it before calling them and commit
 * it afterwards.
 */
package com.lz.liutuan.android.view.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.utils.DisplayMetricsUtils;
import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.view.fragment.OrderFragment;

import java.util.ArrayList;

@SuppressLint("NewApi") public class OrderActivity extends FragmentActivity implements View.OnClickListener{
    private LinearLayout layout_back;
    private TextView tv_title;
    
    /** nav  **/
    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout mLinearLayout;
    private ImageView mImageView;
    /**
     * Labels indexed by tab position; initNav reads indexes 0 to 4, so the array needs at least
     * five entries.
     */
    private String[] orderTags = { "全部", "已付款", "未付款", "退款","待评价" };
    private int beginPosition;
    private int endPosition;
    private int currentFragmentIndex;
    private boolean isEnd;
    private int mScreenWidth;
    private int item_width;
    private TextView tv_tag;
    private TextView tv_count;
    
    /**
     * Keep the count labels of tabs 1 to 4 so that initNav can fill them after its loop; tab 0 has
     * no count.
     */
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    
    /**  viewpager  ***/
    private ArrayList<Fragment> fragments;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        initView();
        
        initNav();
    }
    
    /**
     * Shared by initView, onClick and the helper methods; each new transaction replaces the
     * previous one once it has been committed.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    
    private OrderFragment fragment1;
    private OrderFragment fragment2;
    private OrderFragment fragment3;
    private OrderFragment fragment4;
    private OrderFragment fragment5;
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
        // A quarter of the screen width, rounded to the nearest pixel: 1080 / 4.0 + 0.5 = 270.5,
        // which becomes 270. Five tabs of this width make the row a quarter wider than the screen,
        // so the row sits inside the HorizontalScrollView.
        item_width  = (int) (mScreenWidth/4.0+0.5);
        mImageView.getLayoutParams().width = item_width;
        
        fragmentManager =getSupportFragmentManager();
        // onFragment1 only queues an add, and the commit applies it, so the first tab's fragment
        // is the one shown at start.
        transaction = fragmentManager.beginTransaction();
        onFragment1();
        transaction.commit();
    }
    
    private void initViewPager() {
        fragments = new ArrayList<Fragment>();
            for (int i = 0; i < 5; i++) {
                OrderFragment fragment = new OrderFragment();
                fragment.setTag(i);
                fragments.add(fragment);
            }
    }
    
    private void initNav() {
        for (int i = 0; i < 5; i++) {
            RelativeLayout layout = new RelativeLayout(this);
            tv_tag = new TextView(this);
            tv_tag.setTextSize(14);
            // Ids 1 and 2 are reused in every tab layout; they only need to be unique within each
            // RelativeLayout so that RIGHT_OF 1 places the count to the right of the label in the
            // same tab.
            tv_tag.setId(1);
            tv_tag.setTextColor(getResources().getColor(R.color.mian_bottom_text_normal));
            tv_tag.setText(orderTags[i]);
            
            tv_count = new TextView(this);
            tv_count.setTextSize(14);
            tv_count.setId(2);
            tv_count.setTextColor(getResources().getColor(R.color.mian_bottom_text_normal));
            // Tab 0 gets no count text; the other tabs show " 0" until initNav fills in their real
            // counts.
            if (i!=0) {
                tv_count.setText(" 0");
            }
            
            if (i==1) {
                tv1 = tv_count;
            }else if(i==2){
                tv2 = tv_count;
            }else if (i==3) {
                tv3 = tv_count;
            }else if (i==4) {
                tv4 = tv_count;
            }
            
            RelativeLayout.LayoutParams weekparams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            weekparams.addRule(RelativeLayout.CENTER_VERTICAL);
            weekparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

            RelativeLayout.LayoutParams dataparams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dataparams.addRule(RelativeLayout.CENTER_IN_PARENT);
            dataparams.addRule(RelativeLayout.RIGHT_OF,1);
            
            layout.addView(tv_tag, weekparams);
            layout.addView(tv_count, dataparams);
            
            // Each tab is item_width wide, and its height is 37 - 2 = 35 dp converted to pixels by
            // dp2px.
            mLinearLayout.addView(layout, item_width,(int) DisplayMetricsUtils.dp2px(37-2, getApplicationContext()));
            layout.setOnClickListener(this);
            // The tab layouts get no view id, so their clicks fall to the default branch of
            // onClick, which tells the tabs apart by this Integer tag.
            layout.setTag(i);
        }
        
        // Counts are read from LoginUtil once, when the row is built, with the same leading space
        // as the placeholders.
        tv1.setText(" "+LoginUtil.getPaidCount(this));
        tv2.setText(" "+LoginUtil.getNoPaidCount(this));
        tv3.setText(" "+LoginUtil.getRefundCount(this));
        tv4.setText(" "+LoginUtil.getNoRateCount(this));
    }

    /**
     * Creates a new OrderFragment tagged 0 and queues its add to the fragement container in the
     * current transaction; the other onFragment methods do the same for tags 1 to 4.
     */
    private void onFragment1(){
        fragment1 = new OrderFragment();
        fragment1.setTag(0);
        transaction.add(R.id.fragement,fragment1);
    }
    
    private void onFragment2(){
        fragment2 = new OrderFragment();
        fragment2.setTag(1);
        transaction.add(R.id.fragement,fragment2);
    }
   
    private void onFragment3(){
        fragment3 = new OrderFragment();
        fragment3.setTag(2);
        transaction.add(R.id.fragement,fragment3);
    }
    
    private void onFragment4(){
        fragment4 = new OrderFragment();
        fragment4.setTag(3);
        transaction.add(R.id.fragement,fragment4);
    }
    
    private void onFragment5(){
        fragment5 = new OrderFragment();
        fragment5.setTag(4);
        transaction.add(R.id.fragement,fragment5);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_back:
            finish();
            break;
        default:
            // Each click needs its own transaction, because the previous one has already been
            // committed.
            transaction = fragmentManager.beginTransaction();
            hideFragments();
            // Every view other than the back layout that reaches this point is a tab layout whose
            // tag was set in initNav.
            switch ((Integer)v.getTag()) {
            case 0:
                setTip(0);
                onFragment1();
                break;
            case 1:
                setTip(1);;
                onFragment2();
                break;
            case 2:
                setTip(2);
                onFragment3();
                break;
            case 3:
                setTip(3);
                onFragment4();
                break;
            case 4:
                setTip(4);
                onFragment5();
                break;
            default:
                break;
            }
            // A single commit applies the hides and the new add together.
            transaction.commit();
            break;
        }
    }
    
    /**
     * Moves the indicator under the selected tab. The animation starts at endPosition, which
     * nothing here assigns, so it keeps its default 0; the zero duration and fillAfter make the
     * indicator jump to item_width * position and stay there. For example, with item_width 270,
     * tab 2 puts it at 540 px.
     */
    private void setTip(int position) {
        Animation animation = new  TranslateAnimation(endPosition, item_width * position, 0, 0);
        beginPosition = item_width * position;
        currentFragmentIndex = position;
        if (animation != null) {
            animation.setFillAfter(true);
            animation.setDuration(0);
            mImageView.startAnimation(animation);
            // Scrolls the row so that the tab left of the selected one sits at the left edge; for
            // tab 0 the target x is -item_width, which leaves the row at its start.
            mHorizontalScrollView.smoothScrollTo((currentFragmentIndex - 1) * item_width, 0);
        }
    }
    
    /**
     * Queues a hide for every fragment field that has been set. The caller adds the new fragment
     * after this, so only that fragment is visible once the transaction is committed.
     */
    private void hideFragments() {
        if (fragment1!= null) {
            transaction.hide(fragment1);
        }
        if (fragment2 != null) {
            transaction.hide(fragment2);
        }
        if (fragment3 != null) {
            transaction.hide(fragment3);
        }
        if (fragment4 != null) {
            transaction.hide(fragment4);
        }
        if (fragment5 != null) {
            transaction.hide(fragment5);
        }
    }
    
}
