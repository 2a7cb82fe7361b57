/*
 * Shows one deal's HTML description above its current and former price, and lets the user go on to
 * order it. createIntent packs the id, shop name, description and both prices into one nested
 * Bundle. onCreate reads that Bundle back in getIntentData before initView and setData run, so the
 * fields are filled before the views show them. The pay button sends a logged-in user straight to
 * SubmitOrderActivity. Otherwise it opens LoginActivity with request code 102, and
 * onActivityResult tries the order again only if the login check now passes.
 */
package com.lz.liutuan.android.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.utils.PriceMaths;
import com.lz.liutuan.android.utils.Util;

/**
 * 团单图文详情页
 *
 */
public class DealImageTextActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Key of the nested Bundle; createIntent and getIntentData must use this and the inner keys
	 * below in the same way, or the screen opens with defaults.
	 */
	private static String BundleName = "DEAL_IMAGE_TEXT";
	private static String GOODDES = "GOODDES";
	private static String PRICENOW = "PRICENOW";
	private static String PRICEOLD = "PRICEOLD";
	private static String SHOPNAME = "SHOPNAME";
	private static String ID = "ID";

	private AlertDialog loadingDialog = null;
	private WebView wb_detail; // 内容
	private TextView tv_price_now; // 现价
	private TextView tv_price_old; // 历史价值
	private Button btn_pay;// 立即支付
	private LinearLayout layout_back;// 返回
	private TextView tv_title;	//标题
	
	
	/**
	 * These defaults stay only when the intent has no Bundle; if the Bundle lacks a key,
	 * Bundle.getString returns null and replaces the empty string.
	 */
	private String goodDes = "";
	private String priceNow = "";
	private String priceOld = "";
	private String shopName = "";
	private long id = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deal_image_text);
		
		// Order matters: setData reads the fields filled here and the views found in initView.
		getIntentData();
		initView();
		setData();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("本单详情");
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		wb_detail = (WebView) findViewById(R.id.wb_detail);
		tv_price_now = (TextView) findViewById(R.id.tv_price_now);
		tv_price_old = (TextView) findViewById(R.id.tv_price_old);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;

		case R.id.btn_pay:
			// 是否已登陆
			if(!LoginUtil.isLogin(this))
			{
				Util.myToast(this, "您未登陆，请先登陆");
				Intent it = new Intent(this, LoginActivity.class);
				// The request code 102 must match the check in onActivityResult, or returning from
				// login will not continue to the order.
				startActivityForResult(it, 102);
			}else{
				toSubmitOrder();
			}
			break;

		default:
			break;
		}
	}
	
	//前往购买
	private void toSubmitOrder(){
		// The price is passed as the same rounded string that setData shows in tv_price_now, so
		// the order screen and this page agree.
		startActivity(SubmitOrderActivity.createIntent(this, id, shopName, String.valueOf(PriceMaths.round(PriceMaths.build(priceNow)))));
	}
	//设置数据
	private void setData(){
		tv_price_now.setText(String.valueOf(PriceMaths.round(PriceMaths.build(priceNow))));
		// Only the former price gets the yuan suffix; the current price is shown as the bare
		// rounded number.
		tv_price_old.setText(PriceMaths.round(PriceMaths.build(priceOld))+"元");
		//加载文本内容
		wb_detail.loadDataWithBaseURL(null, goodDes, "text/html", "utf-8",
				null);
		// JavaScript stays off, so the description HTML loaded just above is shown without running
		// scripts.
		wb_detail.getSettings().setJavaScriptEnabled(
				false);
		wb_detail.setWebChromeClient(new WebChromeClient());
		wb_detail.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		wb_detail
				.setHorizontalScrollBarEnabled(false);
		// Scale is a percentage scaled by screen density; for example, a density of 2.0 gives 80 ×
		// 2.0 = 160.
		wb_detail.setInitialScale((int) (80 * Util.getDensity(this)));
	}
	/**
	 * 获取页面返回来的值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not read; whether the order goes on depends only on the login state after
		// LoginActivity returns.
		if(requestCode == 102)
		{
			if(LoginUtil.isLogin(this))
			{
				toSubmitOrder();
			}
		
		}
	}
	
	private void getIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra(BundleName);
		if (bundle != null) {
			goodDes = bundle.getString(GOODDES);
			priceNow = bundle.getString(PRICENOW);
			priceOld = bundle.getString(PRICEOLD);
			shopName = bundle.getString(SHOPNAME);
			id = bundle.getLong(ID);
		}
	}

	/**
	 * Builds the only intent layout getIntentData understands; priceNow and priceOld are raw
	 * strings that PriceMaths.build parses later.
	 */
	public static Intent createIntent(Context activity, long id, String shopName, String goodDes,
			String priceNow, String priceOld) {
		Intent intent = new Intent(activity, DealImageTextActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong(ID, id);
		bundle.putString(GOODDES, goodDes);
		bundle.putString(PRICENOW, priceNow);
		bundle.putString(PRICEOLD, priceOld);
		bundle.putString(SHOPNAME, shopName);
		intent.putExtra(BundleName, bundle);
		return intent;
	}

}
