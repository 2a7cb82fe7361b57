/*
 * Shows a merchant's name, distance, address and phone number, passed in through the intent from
 * createIntent, and offers three actions on them. onCreate inflates the layout, getIntentData
 * copies the bundle values into fields, and initView then writes them into the text views, so that
 * order matters. Tapping the shop row opens GalleryImageActivity with the image value, the phone
 * row opens the dialer, and the map row opens MapNavigationActivity with the device position from
 * LocalData and the merchant's coordinates.
 */
package com.lz.liutuan.android.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.utils.LocalData;
import com.lz.liutuan.android.utils.Util;

/**
 * @Description 商家详情
 * @FileName ShopDetailActivity.java
 */
public class ShopDetailActivity extends Activity implements View.OnClickListener {
	private LinearLayout layout_back;// 返回按钮
	private TextView tv_title, tv_shopname, tv_distance, tv_address, tv_tel;
	private RelativeLayout layout_shop, layout_combo, layout_tel, layout_map;// 商家店铺,套餐信息,电话,地图信息
	private String tel = "";
	private String image = "";
	/**
	 * Merchant coordinates; both stay 0 when the intent has no DEAL bundle.
	 */
	private double lat = 0;
	private double lng = 0;
	private String distance = "";
	private String address = "";
	private String shopName = "";
	/**
	 * Key of the nested Bundle; createIntent and getIntentData must agree on it and on the seven
	 * item keys below.
	 */
	private static String BundleName = "DEAL";// 携带数据命名
	private static String TEL = "TEL";// 携带数据命名
	private static String LAT = "LAT";// 携带数据命名
	private static String IMAGE = "IMAGE";// 携带数据命名
	private static String LNG = "LNG";// 携带数据命名
	private static String DISTANCE = "DISTANCE";// 携带数据命名
	private static String ADDRESS = "ADDRESS";// 携带数据命名
	private static String SHOPNAME = "SHOPNAME";// 携带数据命名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail);
		// Must run before initView, which copies these fields into the text views once and never
		// refreshes them.
		getIntentData();
		initView();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("商家详情");
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		tv_shopname = (TextView) findViewById(R.id.tv_shopname);
		tv_shopname.setText(shopName);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_distance.setText(distance);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setText(address);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_tel.setText(tel);
		// Looked up but given no listener, so taps on it are not handled here.
		layout_combo = (RelativeLayout) findViewById(R.id.layout_combo);
		layout_shop = (RelativeLayout) findViewById(R.id.layout_shop);
		layout_shop.setOnClickListener(this);
		layout_tel = (RelativeLayout) findViewById(R.id.layout_tel);
		layout_tel.setOnClickListener(this);
		layout_map = (RelativeLayout) findViewById(R.id.layout_map);
		layout_map.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.layout_shop:
			startActivity(GalleryImageActivity.createIntent(ShopDetailActivity.this, image));
			break;
		case R.id.layout_tel:
			// An empty or null number only shows a toast; otherwise ACTION_DIAL opens the dialer
			// with the number filled in, without placing the call.
			if (TextUtils.isEmpty(tel)) {
				Util.myToast(ShopDetailActivity.this, "号码不能为空哦");
			} else {
				Intent intent_phone = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + tel));
				intent_phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent_phone);
			}
			break;
		case R.id.layout_map:
			// The first coordinate pair is the device position held in LocalData, the second is
			// the merchant's lat and lng.
			startActivity(MapNavigationActivity.createIntent(ShopDetailActivity.this, LocalData.latitude, LocalData.longitude, lat, lng, shopName, address, tel));
			break;
		}
	}

	/** 获得传递数据 **/
	private void getIntentData() {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getBundleExtra(BundleName);
		if (bundle != null) {
			// getString yields null for a key the bundle lacks, replacing the empty-string
			// defaults; the TextUtils.isEmpty check in onClick covers a null tel.
			tel = bundle.getString(TEL);
			image = bundle.getString(IMAGE);
			lat = bundle.getDouble(LAT);
			lng = bundle.getDouble(LNG);
			distance = bundle.getString(DISTANCE);
			address = bundle.getString(ADDRESS);
			shopName = bundle.getString(SHOPNAME);
		}
	}

	/**
	 * Packs all seven values into one Bundle under BundleName, matching the keys getIntentData
	 * reads.
	 */
	public static Intent createIntent(Context activity, String tel,
			String image, double lat, double lng, String distance,
			String address,String shopName) {
		Intent intent = new Intent(activity, ShopDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(TEL, tel);
		bundle.putString(IMAGE, image);
		bundle.putString(DISTANCE, distance);
		bundle.putString(ADDRESS, address);
		bundle.putString(SHOPNAME, shopName);
		bundle.putDouble(LAT, lat);
		bundle.putDouble(LNG, lng);
		intent.putExtra(BundleName, bundle);
		return intent;
	}
}
