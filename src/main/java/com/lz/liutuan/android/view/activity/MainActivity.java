/*
 * Hosts four bottom tabs that swap fragments inside one container. Every switch runs in the same
 * order: reset all tab styles, begin a transaction in the shared field, hide each fragment created
 * so far, then highlight the chosen tab and add its fragment the first time or show it later, and
 * commit. Fragments are made on first selection and kept, so returning to a tab shows the same
 * instance. MainFragment can ask to jump to the nearby tab through a callback, and the back key
 * closes the screen only on a second press within two seconds.
 */
package com.lz.liutuan.android.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.liutuan.R;
import com.lz.liutuan.android.view.fragment.MainFragment;
import com.lz.liutuan.android.view.fragment.MoreFragment;
import com.lz.liutuan.android.view.fragment.NearlyFragment;
import com.lz.liutuan.android.view.fragment.UserInfoFragment;

/**
 * @ClassName: MainActivity
 * @Description:主界面
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	public TextView tv_main;// 优惠
	public TextView tv_nearby;// 附近
	public TextView tv_more;// 更多
	public TextView tv_userinfo;// 个人中心
	
	private LinearLayout layout_main;// 优惠布局
	private LinearLayout layout_nearly;// 附近布局
	private LinearLayout layout_more;// 更多布局
	private LinearLayout layout_userinfo;// 个人中心布局
	
	private ImageView iv_main;
	private ImageView iv_nearby;
	private ImageView iv_more;
	private ImageView iv_userinfo;
	
	private FragmentManager fragmentManager;
	private MainFragment mainFragment; // 主界面
	private NearlyFragment nearlyFragment; // 附近fragement
	private MoreFragment moreFragment; // 更多fragment
	private UserInfoFragment userInfoFragment; // 个人中心fragment
	/**
	 * Shared by the four tab methods, which expect it already begun and leave the commit to their
	 * caller.
	 */
	private FragmentTransaction transaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
	}

	/**
	 * @Title: initView
	 * @Description: 初始化参数
	 * @return void
	 */
	private void initView() {
		layout_main = (LinearLayout) findViewById(R.id.layout_main);
		layout_nearly = (LinearLayout) findViewById(R.id.layout_nearly);
		layout_more = (LinearLayout) findViewById(R.id.layout_more);
		layout_userinfo = (LinearLayout) findViewById(R.id.layout_userinfo);
		layout_main.setOnClickListener(this);
		layout_nearly.setOnClickListener(this);
		layout_more.setOnClickListener(this);
		layout_userinfo.setOnClickListener(this);
		iv_main = (ImageView) findViewById(R.id.iv_main);
		iv_nearby = (ImageView) findViewById(R.id.iv_nearly);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		iv_userinfo = (ImageView) findViewById(R.id.iv_userinfo);
		tv_main = (TextView) findViewById(R.id.tv_main);
		tv_nearby = (TextView) findViewById(R.id.tv_nearly);
		tv_more = (TextView) findViewById(R.id.tv_more);
		tv_userinfo = (TextView) findViewById(R.id.tv_userinfo);
	   
		
		fragmentManager = getSupportFragmentManager();
		// At startup no fragment exists yet, so the first tab is added without any clearing or
		// hiding.
		transaction = fragmentManager.beginTransaction();
		onMain();
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		// Styles are reset and every fragment hidden before the chosen tab is applied, so exactly
		// one tab ends up highlighted and visible.
		clearSelection();
		transaction = fragmentManager.beginTransaction();
		hideFragments(); 
		switch (v.getId()) {
		case R.id.layout_main: // 优惠
			onMain();
			break;
		case R.id.layout_nearly: // 附近
			onNearby();
		
			break;
		case R.id.layout_userinfo: // 个人中心
			onUserinfo();
			break;
		case R.id.layout_more:   //更多
			onMore();

			break;
		default:
			break;
		}
		transaction.commit();
	}
	
	/**
	 * @Title: onMain
	 * @Description: 选择首页
	 * @return void
	 */
	private void onMain() {
		tv_main.setTextColor(getResources().getColor(
				R.color.mian_bottom_text_active));
		iv_main.setImageResource(R.drawable.ic_main_active);
		// A fragment is added only once; later selections show it, because the caller's
		// hideFragments has just hidden it.
		if (mainFragment == null) {
			mainFragment = new MainFragment();
			transaction.add(R.id.fragement, mainFragment);
		} else {
			transaction.show(mainFragment);
		}
		if(mainFragment != null){
			// The listener is set again on every main-tab selection, replacing the earlier one. It
			// runs outside onClick, so it repeats the whole clear, begin, hide, select and commit
			// sequence on its own transaction.
			mainFragment.setMoreShopListnear(new MainFragment.MoreShopListnear() {
				@Override
				public void setSeedMore(boolean bSeed) {
				   clearSelection();
				   transaction = fragmentManager.beginTransaction();
				   hideFragments();
				   onNearby();
				   transaction.commit();
				}
			});
		}
	}
	/**
	 * @Title: onNearby
	 * @Description: 选择附近
	 * @return void
	 */
	private void onNearby() {
		tv_nearby.setTextColor(getResources().getColor(
				R.color.mian_bottom_text_active));
		iv_nearby.setImageResource(R.drawable.ic_near_active);
		if (nearlyFragment == null) {
			nearlyFragment = new NearlyFragment();
			transaction.add(R.id.fragement, nearlyFragment);
		} else {
			transaction.show(nearlyFragment);
		}
	}
	/**
	 * @Title: onUserinfo
	 * @Description: 选择个人中心
	 * @return void
	 */
	private void onUserinfo() {
		tv_userinfo.setTextColor(getResources().getColor(
				R.color.mian_bottom_text_active));
		iv_userinfo.setImageResource(R.drawable.ic_user_active);
		if (userInfoFragment == null) {
			userInfoFragment = new UserInfoFragment();
			transaction.add(R.id.fragement, userInfoFragment);
		} else {
			transaction.show(userInfoFragment);
		}

	}
	
	/**
	 * @Title: onMore
	 * @Description: 选择更多
	 * @return void
	 */
	private void onMore() {
		tv_more.setTextColor(getResources().getColor(
				R.color.mian_bottom_text_active));
		iv_more.setImageResource(R.drawable.ic_more_active);
		if (moreFragment == null) {
			moreFragment = new MoreFragment();
			transaction.add(R.id.fragement, moreFragment);
		} else {
			transaction.show(moreFragment);
		}
	}
	
	/**
	 * @Title: clearSelection
	 * @Description: 清空状态
	 * @return void
	 */
	private void clearSelection() {
		tv_main.setTextColor(getResources().getColor(
				R.color.mian_bottom_text_normal));
		tv_nearby.setTextColor(getResources().getColor(
				R.color.mian_bottom_text_normal));
		tv_more.setTextColor(getResources().getColor(
				R.color.mian_bottom_text_normal));
		tv_userinfo.setTextColor(getResources().getColor(
				R.color.mian_bottom_text_normal));
		iv_main.setImageResource(R.drawable.ic_main_normal);
		iv_nearby.setImageResource(R.drawable.ic_near_normal);
		iv_more.setImageResource(R.drawable.ic_more_normal);
		iv_userinfo.setImageResource(R.drawable.ic_user_normal);

	}
	
	/**
	 * 将所有的Fragment都置为隐藏状态。
	 */
	private void hideFragments() {
		// Only fragments created so far are hidden; a null one has never been added to the
		// container.
		if (mainFragment != null) {
			transaction.hide(mainFragment);
		}
		if (nearlyFragment != null) {
			transaction.hide(nearlyFragment);
		}
		if (moreFragment != null) {
			transaction.hide(moreFragment);
		}
		if (userInfoFragment != null) {
			transaction.hide(userInfoFragment);
		}

	}
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Every back press is consumed; other keys return false and get no handling here.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exitApp();
			b = true;
		}
		return b;
	}
	
	private void exitApp(){
		// Example: a press at time t shows the toast; one at t+1500 ms finishes, while one at
		// t+2500 ms shows the toast again and resets exitTime.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(this, R.string.msg_exit_app, Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}
	
	
}
