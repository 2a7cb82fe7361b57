/*
 * Shows one group-buy deal: the deal id arrives in the launching intent, request() asks the shop
 * service for its details, and setData fills the page from the JSON reply. Detail and collect
 * requests share one reply handler, and the requestTag field, set just before each call, decides
 * whether a reply goes to setData or setCollectStatus. Collecting and buying need a login: the
 * click opens LoginActivity with request code 101 or 102, and onActivityResult resumes the action.
 * onScroll keeps a copy of the buy bar pinned to the top of the visible area.
 */
package com.lz.liutuan.android.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.adapter.RateAdpater;
import com.lz.liutuan.android.common.CustomScrollView;
import com.lz.liutuan.android.http.api.mgr.EngineITF;
import com.lz.liutuan.android.http.api.mgr.OnReceivedHandler;
import com.lz.liutuan.android.http.client.IShop;
import com.lz.liutuan.android.http.client.param.CollectDealModel;
import com.lz.liutuan.android.http.client.param.GoodDetailModel;
import com.lz.liutuan.android.utils.LocalData;
import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.utils.Util;
import com.lz.liutuan.android.view.model.Good;
import com.lz.liutuan.android.view.model.Rate;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

@SuppressLint("NewApi")
public class DealDetailActivity extends Activity implements View.OnClickListener, CustomScrollView.OnScrollListener {

	/**
	 * Key of the bundle that createIntent stores and getIntentData reads back; both must use the
	 * same key.
	 */
	private static String BundleName = "DEAL";
	/**
	 * Key of the deal id inside that bundle.
	 */
	private static String ID = "ID";
	private TextView tv_title;
	private LinearLayout layout_back;
	private LinearLayout layout_collect;
	private CustomScrollView cunstom_sv;
	private RelativeLayout layout_buy;
	/**
	 * Floating copy of the buy bar that onScroll moves, while layout_buy stays in the content and
	 * gives the pinning threshold.
	 */
	private RelativeLayout layout_top_buy;
	private ImageView iv_image;
	private ImageView iv_collect;
	private ImageView iv_call;
	private LinearLayout layout_image;
	private LinearLayout layout_navigation;
	private TextView tv_shop_name;
	private TextView tv_shop_sub;
	private TextView tv_price_now;
	private TextView tv_price_old;
	private TextView tv_yuan;
	private TextView tv_rate_count;
	private TextView tv_totol_point;
	private Button btn_pay_top;
	private Button btn_image_text;
	private TextView tv_address;
	private TextView tv_distance;
	private TextView tv_buy_count;
	private TextView tv_buy_day;
	private ListView lv_deal;
	private ListView lv_rate;
	private TextView tv_rate_tip;
	private LinearLayout layout_more_deal;
	private WebView wb_package;
	private WebView wb_root;
	private ImageView iv_star1;
	private ImageView iv_star2;
	private ImageView iv_star3;
	private ImageView iv_star4;
	private ImageView iv_star5;
	private ImageView iv_booking;
	private GridView gv_alsosee;
	private LinearLayout layout_rate;

	/**
	 * Service proxy used by both GoodDetail and CollectDeal, each reporting back through the
	 * shared mHandler.
	 */
	private IShop mShop = EngineITF.get(IShop.class);
	/**
	 * Stays empty until a detail reply arrives, so the call button only shows a toast before then.
	 */
	private String tel = "";
	/**
	 * Shop coordinates taken from the reply and passed on to ShopDetailActivity.
	 */
	private double lat = 0.0f;
	private double lng = 0.0f;
	/** 系统级加载框 */
	private AlertDialog loadingDialog = null;
	private List<Good> listRecommon = null;
	private List<Good> listAlsoSee = null;
	/**
	 * Raw is_collect value from the detail reply; bCollect is derived from it and decides whether
	 * onCollect asks to add or to remove.
	 */
	private int collet = 0;
	private boolean bCollect = false;
	/**
	 * Raw text of the reply's big_gallery field, handed unchanged to the gallery and shop screens.
	 */
	private String big_gallery = "";
	private String address = "";
	private String shopName = "";
	private String priceNow;
	private String priceOld;
	private String goodDes;
	/**
	 * 0 means the last request sent was a detail load and 1 means it was a collect toggle. It is
	 * set right before each call and read when the reply arrives.
	 */
	private int requestTag = 0;
	private String distance = "";
	private String title = "";
	/**
	 * JSON text of rate_list. It stays empty when there are no ratings, and the rate click checks
	 * for that.
	 */
	private String rates = "";
	/**
	 * Overall score from rate_info, drawn as stars and also passed to RateActivity.
	 */
	private int total_point = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deal_detail);
		// getIntentData must run first because request() needs the id. initView must also run
		// before request(), since the reply writes into the views.
		getIntentData();
		initView();
		request();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("团购详情");
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		layout_collect = (LinearLayout) findViewById(R.id.layout_collect);
		layout_collect.setOnClickListener(this);
		cunstom_sv = (CustomScrollView) findViewById(R.id.cunstom_sv);
		layout_buy = (RelativeLayout) findViewById(R.id.layout_buy);
		layout_top_buy = (RelativeLayout) findViewById(R.id.layout_top_buy);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		iv_call = (ImageView) findViewById(R.id.iv_call);
		iv_call.setOnClickListener(this);
		layout_image = (LinearLayout) findViewById(R.id.layout_image);
		layout_image.setOnClickListener(this);
		layout_navigation = (LinearLayout) findViewById(R.id.layout_navigation);
		layout_navigation.setOnClickListener(this);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_shop_sub = (TextView) findViewById(R.id.tv_shop_sub);
		tv_price_now = (TextView) findViewById(R.id.tv_price_now_top);
		tv_price_old = (TextView) findViewById(R.id.tv_price_old_top);
		tv_yuan = (TextView) findViewById(R.id.tv_yuan);
		tv_rate_count = (TextView) findViewById(R.id.tv_rate_count);
		tv_totol_point = (TextView) findViewById(R.id.tv_totol_point);
		btn_pay_top = (Button) findViewById(R.id.btn_pay_top);
		btn_pay_top.setOnClickListener(this);
		btn_image_text = (Button) findViewById(R.id.btn_image_text);
		btn_image_text.setOnClickListener(this);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_buy_count = (TextView) findViewById(R.id.tv_buy_count);
		tv_buy_day = (TextView) findViewById(R.id.tv_buy_day);
		lv_deal = (ListView) findViewById(R.id.lv_deal);
		lv_deal.setOnItemClickListener(new RecommendItemClickListener());
		lv_rate = (ListView) findViewById(R.id.lv_rate);
		tv_rate_tip = (TextView) findViewById(R.id.tv_rate_tip);
		layout_more_deal = (LinearLayout) findViewById(R.id.layout_more_deal);
		layout_more_deal.setOnClickListener(this);
		wb_package = (WebView) findViewById(R.id.wb_package);
		wb_root = (WebView) findViewById(R.id.wb_root);
		iv_star1 = (ImageView) findViewById(R.id.iv_star1);
		iv_star2 = (ImageView) findViewById(R.id.iv_star2);
		iv_star3 = (ImageView) findViewById(R.id.iv_star3);
		iv_star4 = (ImageView) findViewById(R.id.iv_star4);
		iv_star5 = (ImageView) findViewById(R.id.iv_star5);
		iv_booking = (ImageView) findViewById(R.id.iv_booking);
		gv_alsosee = (GridView) findViewById(R.id.gv_alsosee);
		gv_alsosee.setOnItemClickListener(new GVItemClickListener());
		layout_rate = (LinearLayout) findViewById(R.id.layout_rate);
		layout_rate.setOnClickListener(this);
		cunstom_sv.setOnScrollListener(this);

		// 获取ViewTreeObserver ， 监听是否绘制完成
		findViewById(R.id.parent_layout).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				onScroll(cunstom_sv.getScrollY());

				// Prints the scroll offset to standard output on every layout pass.
				System.out.println(cunstom_sv.getScrollY());
			}
		});

	}

	/**
	 * Tapping an "also see" item reloads this same screen with that deal's id instead of starting
	 * a new activity; request() then overwrites every view.
	 */
	class GVItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
			if (listAlsoSee == null || listAlsoSee.size() == 0) {
				return;
			}
			// The tap position indexes listAlsoSee directly, so the list order must match the grid
			// adapter's order.
			Good recommon = listAlsoSee.get(position);
			if (recommon != null) {
				id = recommon.getDeal_id();
				request();
			}
		}

	}

	/**
	 * Same reload-in-place behaviour for the recommended-deals list, indexed into listRecommon.
	 */
	class RecommendItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
			if (listRecommon == null || listRecommon.size() == 0) {
				return;
			}
			Good recommon = listRecommon.get(position);
			if (recommon != null) {
				id = recommon.getDeal_id();
				request();
			}
		}

	}

	class RateItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
			if (listRecommon == null || listRecommon.size() == 0) {
				return;
			}
			Good recommon = listRecommon.get(position);
			if (recommon != null) {
				id = recommon.getDeal_id();
				request();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.layout_collect:
			// Request code 101 makes onActivityResult retry the collect after a successful login.
			if (!LoginUtil.isLogin(this)) {
				Util.myToast(this, "您未登陆，请先登陆");
				startActivityForResult(new Intent(this, LoginActivity.class), 101);
				return;
			}
			onCollect();
			break;
		case R.id.layout_image:
			// Passes the raw big_gallery text, which is empty until the first reply.
			startActivity(GalleryImageActivity.createIntent(this, big_gallery));
			break;
		case R.id.layout_rate:
			// rates is only non-empty after a reply with at least one rating, so the full list
			// opens only then.
			if(!TextUtils.isEmpty(rates)){
				startActivity(RateActivity.createIntent(this, shopName, rates,total_point));
			}else{
				Util.myToast(this, "暂无更多评论");
			}
			break;
		case R.id.iv_call:
			if (TextUtils.isEmpty(tel)) {
				Util.myToast(this, "号码不能为空哦");
				return;
			}
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + tel));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.layout_navigation:
			startActivity(ShopDetailActivity.createIntent(DealDetailActivity.this, tel, big_gallery, lat, lng, distance,address, shopName));
			break;
		case R.id.btn_image_text:
			if(TextUtils.isEmpty(goodDes)){
				Util.myToast(this, "暂无图文内容");
				return;
			}
			// The image-text screen gets the id, name, description and prices from the most recent
			// reply.
			startActivity(DealImageTextActivity.createIntent(DealDetailActivity.this, id, shopName, goodDes, priceNow, priceOld));
			break;
		case R.id.layout_more_deal:
			startActivity(new Intent(this, MoreDealActivity.class));
			break;
		case R.id.btn_pay_top:
			if (!LoginUtil.isLogin(this)) {
				Util.myToast(this, "您未登陆，请先登陆");
				// Request code 102 makes onActivityResult go on to the order screen after login.
				startActivityForResult(new Intent(this, LoginActivity.class), 102);
				return;
			}
			toSubmitOrder();
			break;
		default:
			break;
		}

	}

	/**
	 * Sends the current id, shop name and price. priceNow is still null if no detail reply has
	 * arrived.
	 */
	private void toSubmitOrder() {
		startActivity(SubmitOrderActivity.createIntent(DealDetailActivity.this, id, shopName, priceNow));
	}

	/**
	 * 收藏
	 */
	private void onCollect() {
		// Shows a toast and sends nothing only when both the network check and the Wi-Fi check
		// fail.
		if ((!Util.isNetworkConnected(this)) && (!Util.isWifiConnected(this))) {
			Util.myToast(this, getResources().getString(R.string.msg_unnetwork_connected));
		} else {
			// An id of 0 means no deal was given (the default when the intent had no bundle), so
			// nothing is sent.
			if (id <= 0) {
				return;
			}
			CollectDealModel model = new CollectDealModel();
			model.act = "collect_deal";
			model.deal_id = id;
			// collect_status is the state being asked for: a deal already collected gets 0
			// (remove), any other gets 1 (add).
			if (bCollect) {
				model.collect_status = 0;
			} else {
				model.collect_status = 1;
			}

			model.email = LoginUtil.getUserName(this);
			model.pwd = LoginUtil.getUserPassword(this);

			// The tag must change before the call so that mHandler sends this reply to
			// setCollectStatus.
			requestTag = 1;
			mShop.CollectDeal(model, mHandler);

		}
	}

	/**
	 * 网络请求
	 */
	private void request() {
		// A new dialog is made on every call and replaces the field, so the handler dismisses only
		// the most recently made one.
		loadingDialog = Util.showSystemLoadingDialog(this, "正在获取数据...");
		if ((!Util.isNetworkConnected(this)) && (!Util.isWifiConnected(this))) {
			Util.myToast(this, getResources().getString(R.string.msg_unnetwork_connected));
		} else {
			if (id <= 0) {
				return;
			}
			if (loadingDialog != null) {
				loadingDialog.show();
			}

			GoodDetailModel model = new GoodDetailModel();
			model.act = "goodsdesc";
			model.id = this.id;
			model.email = LoginUtil.getUserName(this);
			model.pwd = LoginUtil.getUserPassword(this);
			// The device location is sent with the request, and the reply's distance field is used
			// later.
			model.lat = LocalData.latitude;
			model.lng = LocalData.longitude;
			// Tag 0 routes the reply to setData.
			requestTag = 0;
			mShop.GoodDetail(model, mHandler);

		}

	}

	/**
	 * 请求回调函数
	 */
	OnReceivedHandler<String> mHandler = new OnReceivedHandler<String>() {

		@Override
		public void onReceived(String data, int error) {
			// A null reply gives a generic error toast; the error argument is not read. The dialog
			// is dismissed on both paths.
			if (data != null) {
				if (requestTag == 0) {
					setData(data);
				} else if (requestTag == 1) {
					setCollectStatus(data);
				}
			} else {
				Util.myToast(DealDetailActivity.this, getResources().getString(R.string.msg_request_data_error));
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	};

	/**
	 * Deal id: set by getIntentData, replaced when a list item is tapped, and read by request,
	 * onCollect and the screens opened from here.
	 */
	private long id = 0;

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			mHandler.doClose();
		}
	}

	/**
	 * Parses a detail reply and applies it to fields and views in order, so a failure partway
	 * leaves the earlier fields already updated.
	 */
	private void setData(String dataJson) {
		try {
			JSONObject data = new JSONObject(dataJson);
			String goods_id = data.optString("goods_id");
			title = data.optString("title");
			tel = data.optString("tel");
			// A missing goods_id or title counts as an unknown deal: the screen shows a toast and
			// closes without applying anything.
			if (TextUtils.isEmpty(goods_id)||TextUtils.isEmpty(title)) {
				Util.myToast(this, "无该团购信息！");
				finish();
				return;
			}
			// 评论
			JSONArray rate_list = data.optJSONArray("rate_list");
			if(rate_list !=null && rate_list.length()>0){
				rates = rate_list.toString();
				tv_rate_tip.setVisibility(View.GONE);
				lv_rate.setVisibility(View.VISIBLE);
				List<Rate> rateList = new ArrayList<Rate>();
				for(int i=0;i<rate_list.length();i++){
					JSONObject ob = rate_list.optJSONObject(i);
					Rate rate = new Rate(ob.optLong("id"), ob.optString("content"), ob.optString("user_name"), ob.optString("create_time"), ob.optInt("point"));
					rateList.add(rate);
				}
				lv_rate.setAdapter(new RateAdpater(this, rateList));
				ViewGroup.LayoutParams params = lv_rate.getLayoutParams();
				// Sets an explicit height of 60 dp per rating so the whole list shows inside the
				// scroll view; for example, 3 ratings at density 2.0 give 360 px. Rows taller than
				// that would be cut off.
				params.height = (int)(60*rateList.size()*Util.getDensity(this));
				lv_rate.setLayoutParams(params);
			}else{
				tv_rate_tip.setVisibility(View.VISIBLE);
				lv_rate.setVisibility(View.GONE);
			}
			// Also sets total_point, which the rate click later passes on.
			setRate(data);
			
			// org.json's optDouble returns NaN when the key is missing or not a number, and that
			// value would be passed to the shop screen.
			lat = data.optDouble("lat");
			lng = data.optDouble("lng");
			distance = data.optString("distance");
			data.optString("image");
			// If big_gallery is an array, optString keeps its JSON text, and the next lines read
			// it as an array to show the first URL.
			big_gallery = data.optString("big_gallery");
			ImageLoader loader = ImageLoader.getInstance();
			JSONArray gallery = data.optJSONArray("big_gallery");
			if (gallery != null && gallery.length() > 0) {
				loader.displayImage(gallery.optString(0), iv_image);
			}
			// Unlike the opt calls, getInt throws when booking is missing or not a number, which
			// skips every field set after this point.
			int booking = data.getInt("booking");
			if (booking == 1) {
				iv_booking.setVisibility(View.VISIBLE);
			}
			shopName = data.optString("sp_detail");
			tv_shop_name.setText(shopName);
			tv_shop_sub.setText(title);
			priceNow = data.optString("cur_price");
			priceOld = data.optString("ori_price");
			tv_price_now.setText(priceNow);
			tv_price_old.setText(priceOld + "元");
			address = data.optString("address");
			tv_address.setText(address);
			// Reads distance again and formats it as metres. "12345" becomes "12" + "." + "3" +
			// "km" = "12.3km", and "850" becomes "850m". The decimal is cut off, not rounded, and
			// an empty value gives "m".
			distance = data.optString("distance");
			if(distance.length() >3){
				distance = distance.substring(0, distance.length() - 3) + "."
						+ distance.substring(distance.length() - 3, distance.length() - 2);
				distance += "km";
			}else{
				distance += "m";
			}
			tv_distance.setText("<"+distance);
			String overplus_day = data.optString("overplus_day");
			String buy_count = data.optString("buy_count");
			tv_buy_day.setText(overplus_day);
			tv_yuan.setText("元");
			tv_buy_count.setText(buy_count + "人已购买");
			// is_collect 0 means not collected; any other value counts as collected.
			collet = data.optInt("is_collect");
			if (collet == 0) {
				bCollect = false;
				iv_collect.setImageResource(R.drawable.ic_collect);
			} else {
				bCollect = true;
				iv_collect.setImageResource(R.drawable.ic_collect_active);
			}
			String combo = data.optString("combo");
			// Renders the package HTML with no base URL; the terms view below is set up the same
			// way.
			wb_package.loadDataWithBaseURL(null, combo, "text/html", "utf-8", null);
			wb_package.getSettings().setJavaScriptEnabled(false);
			wb_package.setWebChromeClient(new WebChromeClient());
			wb_package.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			wb_package.setHorizontalScrollBarEnabled(false);
			// setInitialScale takes a percentage, so density 2.0 gives 160.
			wb_package.setInitialScale((int)(80 * Util.getDensity(this)));
			// Kept for the image-text button, which shows a toast instead of opening the screen
			// while this is empty.
			goodDes = data.optString("goods_desc");
			String terms = data.optString("terms");
			wb_root.loadDataWithBaseURL(null, terms, "text/html", "utf-8", null);
			wb_root.getSettings().setJavaScriptEnabled(false);
			wb_root.setWebChromeClient(new WebChromeClient());
			wb_root.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			/**Webview滚动条不显示*/
			wb_root.setHorizontalScrollBarEnabled(false);
			wb_root.setInitialScale((int)(80 * Util.getDensity(this)));
			cunstom_sv.setScrollY(-45);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 显示评论信息
	 * @param data
	 */
	private void setRate(JSONObject data){
		// A missing rate_info is treated as an empty object, so the count and score both become 0.
		JSONObject rate_info = data.optJSONObject("rate_info");
		if (rate_info == null) {
			rate_info = new JSONObject();
		}
		int total_count = rate_info.optInt("total_count");
		total_point = rate_info.optInt("total_point");
		tv_totol_point.setText(total_point+"分");
		tv_rate_count.setText(total_count+"人评论");
		// Clears all five stars first, so a reload with a lower score does not leave old filled
		// stars.
		setStar();
		// Only scores 1 to 5 fill stars, one each from the left (3 fills stars 1 to 3). A score of
		// 0 or above 5 leaves all five empty.
		if(total_point == 1){
			iv_star1.setImageResource(R.drawable.ic_star_down);
		}else if(total_point == 2){
			iv_star1.setImageResource(R.drawable.ic_star_down);
			iv_star2.setImageResource(R.drawable.ic_star_down);
		}else if(total_point == 3){
			iv_star1.setImageResource(R.drawable.ic_star_down);
			iv_star2.setImageResource(R.drawable.ic_star_down);
			iv_star3.setImageResource(R.drawable.ic_star_down);
		}else if(total_point == 4){
			iv_star1.setImageResource(R.drawable.ic_star_down);
			iv_star2.setImageResource(R.drawable.ic_star_down);
			iv_star3.setImageResource(R.drawable.ic_star_down);
			iv_star4.setImageResource(R.drawable.ic_star_down);
		}else if(total_point == 5){
			iv_star1.setImageResource(R.drawable.ic_star_down);
			iv_star2.setImageResource(R.drawable.ic_star_down);
			iv_star3.setImageResource(R.drawable.ic_star_down);
			iv_star4.setImageResource(R.drawable.ic_star_down);
			iv_star5.setImageResource(R.drawable.ic_star_down);
		}
	}
	
	private void setStar(){
		iv_star1.setImageResource(R.drawable.ic_star_up);
		iv_star2.setImageResource(R.drawable.ic_star_up);
		iv_star3.setImageResource(R.drawable.ic_star_up);
		iv_star4.setImageResource(R.drawable.ic_star_up);
		iv_star5.setImageResource(R.drawable.ic_star_up);
	}
	
	/**
	 * Collects the text directly inside each dt and dd element in document order, or returns null
	 * if parsing throws.
	 */
	private List<String> priseXml(StringReader inStream){
		try {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(inStream);
			int event=pullParser.getEventType();
			List<String> list = new ArrayList<String>();
			while(event!=XmlPullParser.END_DOCUMENT){
				switch(event){
					case XmlPullParser.START_DOCUMENT:
					                   break;
					case XmlPullParser.START_TAG:
						if("dt".equals(pullParser.getName())){
							// Steps onto the element's content; only text that comes right after
							// the start tag is taken, so an empty element adds nothing. On a TEXT
							// event getName is null, so the dd check that follows does not match.
							pullParser.next();
							if(pullParser.getEventType() == XmlPullParser.TEXT){
								list.add(pullParser.getText());
							}
						}
						if("dd".equals(pullParser.getName())){
							pullParser.next();
							if(pullParser.getEventType() == XmlPullParser.TEXT){
								list.add(pullParser.getText());
							}
						}
						break;
					case XmlPullParser.END_TAG:
					                   break;
				}
				event=pullParser.next();
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Wraps the id in the bundle layout that getIntentData expects.
	 */
	public static Intent createIntent(Context activity, long id) {
		Intent intent = new Intent(activity, DealDetailActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putLong(ID, id);
		intent.putExtra(BundleName, mBundle);
		return intent;
	}

	/***************************************************
	 * Function:监听滑动tab
	 *************************************************/
	@Override
	public void onScroll(int scrollY) {
		// 获取头部Layout
		int mHeader2ParentTop = Math.max(scrollY, layout_buy.getTop());
		// 让头部Layout动起来
		layout_top_buy.layout(0, mHeader2ParentTop, layout_top_buy.getWidth(), mHeader2ParentTop + layout_top_buy.getHeight());
	}

	/**
	 * A return of 0 means a server error, and a login status of 0 starts login with code 101 so
	 * the collect is retried. Otherwise collect_status gives the new state.
	 */
	private void setCollectStatus(String dataJson) {
		try {
			JSONObject data = new JSONObject(dataJson);
			int status = data.optInt("return");
			int user_login_status = data.optInt("user_login_status");
			if (status == 0) {
				Util.myToast(this, "数据出错了");
			} else if (user_login_status == 0) {
				Util.myToast(this, "您未登陆，请先登陆");
				startActivityForResult(new Intent(this, LoginActivity.class), 101);
			} else {
				long is_collect = data.optLong("is_collect");
				String info = data.optString("info");
				int collect_status = data.optInt("collect_status");
				if (is_collect == 0) {
					Util.myToast(this, info);
				}
				if (collect_status == 0) {
					Util.myToast(this, info);
					iv_collect.setImageResource(R.drawable.ic_collect);
					bCollect = false;
					// The stored collection count is only lowered while it is positive, so it
					// never goes below 0.
					if(LoginUtil.getCollectCount(this)>0){
						LoginUtil.writeCollectCount(this, LoginUtil.getCollectCount(this) -1);
					}
				} else if (collect_status == 1) {
					Util.myToast(this, info);
					iv_collect.setImageResource(R.drawable.ic_collect_active);
					bCollect = true;
					// Adding a collection raises the stored count by one.
					LoginUtil.writeCollectCount(this, LoginUtil.getCollectCount(this) +1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is ignored; only the login state after returning decides whether the pending
		// action runs.
		if (requestCode == 101 && LoginUtil.isLogin(this)) {
			onCollect();
		}else if(requestCode == 102 && LoginUtil.isLogin(this)){
			toSubmitOrder();
		}
	}
	

	/****************************************************
	 * 这里用来获取Intent传递来的数据
	 ********************************************************/
	private void getIntentData() {
		Intent mIntent = getIntent();

		// Without the bundle, id stays 0, so request and onCollect send nothing.
		Bundle mBundle = mIntent.getBundleExtra(BundleName);

		if (mBundle != null) {
			id = mBundle.getLong(ID);
		}
	}

}
