/*
 * Shows one order's details. createIntent packs the order id into a bundle, getIntentData reads it
 * back, and getData sends it with the stored login to mShop, which answers through mBindHandler.
 * setOrderDetailData parses a successful reply: it fills the text views, picks which pay and
 * refund controls show, builds the coupon list and code string via setQuan, and keeps the first
 * goods entry's prices, ids and quantity in fields. Only after that does requestGoodDes fetch the
 * goods description into goodDes through mHandler. onClick hands these parsed fields to the
 * payment, refund, deal and image-text screens, so they hold their initial defaults until a reply
 * has been parsed.
 */
package com.lz.liutuan.android.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.adapter.OrderQuanAdpater;
import com.lz.liutuan.android.http.api.mgr.EngineITF;
import com.lz.liutuan.android.http.api.mgr.OnReceivedHandler;
import com.lz.liutuan.android.http.client.IShop;
import com.lz.liutuan.android.http.client.param.GoodDetailModel;
import com.lz.liutuan.android.http.client.param.OrderDetailModel;
import com.lz.liutuan.android.utils.LocalData;
import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.utils.PriceMaths;
import com.lz.liutuan.android.utils.Util;
import com.lz.liutuan.android.view.model.OrderQuan;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends Activity implements View.OnClickListener {

	/**
	 * Keys under which createIntent stores the order id and getIntentData reads it; both sides
	 * must use the same pair.
	 */
	private static String BundleName = "OrderDetail";
	private static String ID = "ID";

	private LinearLayout layout_back;
	private TextView tv_title;
	private IShop mShop = EngineITF.get(IShop.class);
	private AlertDialog loadingDialog = null;
	private LinearLayout layout_pay, layout_refund_tip,layout_suishi,layout_guoqi;
	private RelativeLayout layout_deal;

	private TextView tv_name,tv_sub_name, tv_price_now, tv_price_old, tv_orderno,
			tv_date, tv_phone, tv_count, tv_total_price;

	private Button btn_pay, btn_refund;

	private ImageView iv_logo;

	private RelativeLayout layout_text_image;

	private WebView wb_package;

	private LinearLayout layout_quan;

	private TextView tv_end_time;

	private ListView lv_quan;
	
	/**
	 * Order number from the reply, passed on to the payment screen.
	 */
	private String sn;
	/**
	 * Payment id of the first goods entry, passed to the refund screen.
	 */
	private int payment_id;

	/**
	 * Runs when the detail request finishes: with data it fills the screen and chains the
	 * description request, otherwise it shows the message for the error code; the loading dialog
	 * is dismissed in both cases.
	 */
	OnReceivedHandler<String> mBindHandler = new OnReceivedHandler<String>() {
		@Override
		public void onReceived(String data, int error) {
			if (data != null) {
				setOrderDetailData(data);
				Log.e("requestResult", "request data = " + data);
				requestGoodDes();
			} else {
				Util.myToast(OrderDetailActivity.this, Util.getErrorMsg(error));
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	};

	/**
	 * Order id from the reply's id field, sent with a refund; distinct from the id read from the
	 * intent.
	 */
	private long orderId = 0;
	private long goods_id = 0;
	private String name = "", priceNow = "", priceOld = "";
	private String total_money = "0";
	/**
	 * Valid coupons as id@password pairs joined by semicolons, rebuilt by setQuan and sent with a
	 * refund.
	 */
	private String code = "";
	/**
	 * String forms of the first goods entry's total, original price and quantity, parsed into
	 * numbers when paying.
	 */
	private String tMoney="0", oMoney="0", num="0", money="0";
	private String sub_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before getData, which sends the id read here.
		getIntentData();
		setContentView(R.layout.activity_order_detail);
		initView();
		getData();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("订单详情");
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sub_name = (TextView) findViewById(R.id.tv_sub_name);
		tv_price_now = (TextView) findViewById(R.id.tv_price_now);
		tv_price_old = (TextView) findViewById(R.id.tv_price_old);
		tv_orderno = (TextView) findViewById(R.id.tv_orderno);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);

		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		layout_refund_tip = (LinearLayout) findViewById(R.id.layout_refund_tip);
		layout_suishi = (LinearLayout) findViewById(R.id.layout_suishi);
		layout_guoqi = (LinearLayout) findViewById(R.id.layout_guoqi);
		layout_deal = (RelativeLayout) findViewById(R.id.layout_deal);
		layout_deal.setOnClickListener(this);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);

		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);
		layout_pay = (LinearLayout) findViewById(R.id.layout_pay);

		btn_refund = (Button) findViewById(R.id.btn_refund);
		btn_refund.setOnClickListener(this);

		layout_text_image = (RelativeLayout) findViewById(R.id.layout_text_image);
		layout_text_image.setOnClickListener(this);
		wb_package = (WebView) findViewById(R.id.wb_package);

		layout_quan = (LinearLayout) findViewById(R.id.layout_quan);

		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		lv_quan = (ListView) findViewById(R.id.lv_quan);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.btn_pay:
			// Passes the intent's order id, the quantity, unit price, total money, order number
			// and the user's balance, parsed from the stored strings into numbers.
			startActivity(ConfirmOrderActivity.createIntent(this, id, sub_name, 
					Integer.parseInt(num), Double.parseDouble(priceNow), Double.parseDouble(tMoney), sn, Double.parseDouble(LoginUtil
							.getUserMoney(OrderDetailActivity.this))));
			break;
		case R.id.layout_deal:
			// goods_id stays 0 when the reply had no goods entry, so the deal screen opens only
			// for a real goods id.
			if (goods_id > 0) {
				startActivity(DealDetailActivity.createIntent(this, goods_id));
			}
			break;
		case R.id.btn_refund:
			startActivity(OrderRefundActivity.createIntent(this, orderId, code,
					"" + PriceMaths.round(new BigDecimal(priceNow)), payment_id));
			// The detail screen closes after opening the refund screen.
			finish();
			break;
		case R.id.layout_text_image:
			// goodDes is null until the description reply arrives; TextUtils.isEmpty covers both
			// null and empty text.
			if (TextUtils.isEmpty(goodDes)) {
				Util.myToast(OrderDetailActivity.this, "暂无图文内容");
			} else {
				startActivity(DealImageTextActivity.createIntent(this, goods_id, 
						name, goodDes, priceNow, priceOld));
			}
			break;
		default:
			break;
		}
	}

	private void getData() {
		loadingDialog = Util.showSystemLoadingDialog(this, "获取信息中...");
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		// Sends the request when either connectivity check passes; otherwise it shows a no-network
		// message, closes the dialog and leaves the screen unfilled.
		if (Util.isNetworkConnected(this) || Util.isWifiConnected(this)) {
			OrderDetailModel model = new OrderDetailModel();
			model.act = "my_order_detail";
			model.id = id;
			model.city_id = 0;
			model.pwd = LoginUtil.getUserPassword(this);
			model.email = LoginUtil.getUserName(this);

			mShop.GetOrderDetail(model, mBindHandler);
		} else {
			Util.myToast(this,
					getResources()
							.getString(R.string.msg_unnetwork_connected));
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mBindHandler != null) {
			mBindHandler.doClose();
		}
	}

	private void setOrderDetailData(String data) {
		try {
			JSONObject dataJson = new JSONObject(data);
			// A return value of 1 marks success; any other value shows the reply's info text
			// instead.
			int result_status = dataJson.optInt("return");
			String info = dataJson.optString("info");
			if (result_status == 1) {
				orderId = dataJson.optLong("id");
				
				sn = dataJson.optString("sn");
				tv_orderno.setText("        订单号：" + sn);

				String create_time_format = dataJson
						.optString("create_time_format");
				tv_date.setText("    下单时间：" + create_time_format);

				String total_money_format = dataJson
						.optString("total_money_format");
				tv_total_price.setText("            总价：" + total_money_format);

				int coupon_count = dataJson.optInt("coupon_count");
				tv_count.setText("            数量：" + coupon_count);

				String phone = dataJson.optString("mobile");
				tv_phone.setText("下单手机号：" + phone);

				int pay_status = dataJson.optInt("pay_status");
				int refund_status = dataJson.optInt("refund_status");
				
				// Refund status 1 hides the pay and refund controls and fills the coupon list
				// before any pay-status checks.
				if(refund_status == 1){
					btn_pay.setVisibility(View.GONE);
					layout_pay.setVisibility(View.GONE);
					btn_refund.setVisibility(View.GONE);
					setQuan(dataJson);
				}else{
				
				// Otherwise pay status decides: 0 shows the pay bar, 2 shows refund unless refund
				// status is 5, which hides both; any other pay status leaves visibility as it was.
				if (pay_status == 2 && refund_status == 5) {
					btn_pay.setVisibility(View.GONE);
					layout_pay.setVisibility(View.GONE);
					btn_refund.setVisibility(View.GONE);
				} else if (pay_status == 0) {
					btn_pay.setVisibility(View.VISIBLE);
					layout_pay.setVisibility(View.VISIBLE);
					btn_refund.setVisibility(View.GONE);
				} else if (pay_status == 2) {
					btn_pay.setVisibility(View.GONE);
					layout_pay.setVisibility(View.GONE);
					btn_refund.setVisibility(View.VISIBLE);
				}
				}

				// setQuan runs for every successful reply, so the coupon list and code are rebuilt
				// from this reply.
				setQuan(dataJson);
				int coupon_refund_count = dataJson.optInt("coupon_refund_count");
				int coupon_used_count = dataJson.optInt("coupon_used_count");
				// Refund is hidden once every coupon is used or every coupon is refunded, e.g. 3
				// coupons with 3 used; this overrides the choice made above.
				if(coupon_count == coupon_used_count || coupon_count == coupon_refund_count){
					btn_refund.setVisibility(View.GONE);
				}
				
				JSONArray orderGoods = dataJson.optJSONArray("orderGoods");
				if (orderGoods != null && orderGoods.length() > 0) {
					// Only the first goods entry is read.
					JSONObject OB = orderGoods.optJSONObject(0);
					
					String combo = OB.optString("combo");
					// The combo HTML loads with no base URL, and JavaScript is turned off on the
					// view.
					wb_package.loadDataWithBaseURL(null, combo,
							"text/html", "utf-8", null);
					wb_package.getSettings().setJavaScriptEnabled(false);
					wb_package.setWebChromeClient(new WebChromeClient());
					wb_package.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
					wb_package.setHorizontalScrollBarEnabled(false);
					// Initial scale is 80 percent times screen density, e.g. 160 at density 2.
					wb_package
							.setInitialScale((int) (80 * Util.getDensity(this)));

					priceNow = OB.optString("price");
					priceOld = OB.optString("origin_price");
					
					// Each flag of 0 hides its own tip row; with both 0 the whole refund tip block
					// is hidden.
					int t_anytime = OB.optInt("t_anytime");
					if(t_anytime == 0){
						layout_suishi.setVisibility(View.GONE);
					}
					int t_expire = OB.optInt("t_expire");
					if(t_expire == 0){
						layout_guoqi.setVisibility(View.GONE);
					}
					if(t_anytime == 0 && t_expire == 0){
						layout_refund_tip.setVisibility(View.GONE);
					}

					goods_id = OB.optLong("goods_id");
					
					payment_id = OB.optInt("payment_id");
					
					name = OB.optString("name");
					tv_sub_name.setText(name);
					
					sub_name = OB.optString("sub_name");
					tv_name.setText(sub_name);
					
					num  = OB.optString("num");
					
					money = OB.optString("origin_price_format");
					oMoney = OB.optString("origin_price");
					tv_price_old.setText(money);
					
					tMoney = OB.optString("total_money");
					total_money = OB.optString("total_money_format");
					// The current price is rounded by PriceMaths, with the unit appended.
					tv_price_now.setText(PriceMaths.round(new BigDecimal(priceNow))+"元");

					String image = OB.optString("image");
					ImageLoader loader = ImageLoader.getInstance();
					loader.displayImage(image, iv_logo);
				} else {
					layout_deal.setVisibility(View.GONE);
					layout_refund_tip.setVisibility(View.GONE);
				}
			} else {
				Util.myToast(this, info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setQuan(JSONObject dataJson) {
		// Cleared first so a repeated call does not append to an earlier code.
		code = "";
		layout_quan.setVisibility(View.VISIBLE);
		JSONArray coupons = dataJson.optJSONArray("coupons");
		if (coupons != null && coupons.length() > 0) {
			List<OrderQuan> quans = new ArrayList<OrderQuan>();
			for (int i = 0; i < coupons.length(); i++) {
				JSONObject coupon = coupons.optJSONObject(i);

				// end_time is in seconds and is scaled to milliseconds; the label is overwritten
				// on each pass, so it ends up showing the last coupon's date.
				tv_end_time.setText("有效期至："
						+ Util.longTimeToDate(coupon.optLong("end_time") * 1000));

				OrderQuan quan = new OrderQuan(coupon.optString("password"),
						coupon.optInt("is_valid"),coupon.optInt("confirm_time"), coupon.optInt("refund_status"));
				
				quans.add(quan);
				
				// valid coupons are collected as "id@password", separated by ";"
				if (quan.getIs_valid() != 0) {
					// The first pair has no leading separator; valid coupons 5 with password a and
					// 7 with b give 5@a;7@b.
					if (TextUtils.isEmpty(code)) {
						code = coupon.optString("id") + "@"
								+ coupon.optString("password");
					} else {
						code = code + ";" + coupon.optString("id") + "@"
								+ coupon.optString("password");
					}
				}
			}

			lv_quan.setAdapter(new OrderQuanAdpater(this, quans));
			ViewGroup.LayoutParams params = lv_quan.getLayoutParams();
			int len = quans.size();
			// Sizes the list at 40 dp per row so every coupon shows without the list scrolling; 3
			// coupons at density 2 give 240 px.
			params.height = (int) (len * Util.getDensity(this) * 40);
			lv_quan.setLayoutParams(params);
		} else {
			layout_quan.setVisibility(View.GONE);
		}
	}

	private String goodDes;
	/**
	 * Stores goods_desc from the description reply; null data and parse failures are ignored,
	 * leaving goodDes unchanged.
	 */
	OnReceivedHandler<String> mHandler = new OnReceivedHandler<String>() {
		@Override
		public void onReceived(String data, int error) {
			if (data != null) {
				try {
					JSONObject dataJson = new JSONObject(data);
					goodDes = dataJson.optString("goods_desc");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Called only from mBindHandler after a reply is parsed, so goods_id is the first goods
	 * entry's id, or 0 if there was none.
	 */
	private void requestGoodDes() {
		GoodDetailModel model = new GoodDetailModel();
		model.act = "goodsdesc";
		model.id = goods_id;
		model.email = LoginUtil.getUserName(this);
		model.pwd = LoginUtil.getUserPassword(this);
		// The location comes from static fields in LocalData.
		model.lat = LocalData.latitude;
		model.lng = LocalData.longitude;
		mShop.GoodDetail(model, mHandler);
	}

	private long id = 0;

	private void getIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra(BundleName);
		if (bundle != null) {
			// Without the bundle, id stays 0, and that is what getData sends.
			id = bundle.getLong(ID);
		}
	}

	/**
	 * getIntentData reads the id only from this bundle layout, so this is how other screens should
	 * open the detail screen.
	 */
	public static Intent createIntent(Context activity, long id) {
		Intent intent = new Intent(activity, OrderDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong(ID, id);
		intent.putExtra(BundleName, bundle);
		return intent;
	}
}
