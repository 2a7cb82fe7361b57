/*
 * Shows the signed-in user's coupon records as a paged list that can be pulled down to reload and
 * pulled up to load more. onCreate builds the views and asks for page 1. Each refresh listener
 * sets page before calling getData, which sends the request with the stored login details.
 * mHandler hands the reply to setData, which replaces the list for page 1 and appends later pages.
 * Failed requests roll page back, so the next pull-up asks for the same page again, and tapping a
 * row opens the order detail for that row's id.
 */
package com.lz.liutuan.android.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.adapter.QuanAdpater;
import com.lz.liutuan.android.common.PullToRefreshView;
import com.lz.liutuan.android.http.api.mgr.EngineITF;
import com.lz.liutuan.android.http.api.mgr.OnReceivedHandler;
import com.lz.liutuan.android.http.client.IShop;
import com.lz.liutuan.android.http.client.param.MyQuanModel;
import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.utils.Util;
import com.lz.liutuan.android.view.model.Quan;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: LiutuanQuanActivity
 * @Description:刘团券
 */
@SuppressLint("NewApi")
public class LiutuanQuanActivity extends Activity implements View.OnClickListener {

	private LinearLayout layout_back;// 返回
	private PullToRefreshView view_pull;
	private LinearLayout layout_no_data;// 无数据
	private ListView lv_deal;// 列表
	private IShop mShop = EngineITF.get(IShop.class);
	private AlertDialog loadingDialog = null;
	private List<Quan> list = null;
	/**
	 * 1-based number of the page last requested; footer refresh raises it before the request and
	 * every failure path lowers it again, but never below 1.
	 */
	private int page = 1;
	private QuanAdpater adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liutuanquan);
		initView();
		getData();
	}

	/**
	 * @Title: initView
	 * @Description: 初始化View
	 * @return void
	 */
	private void initView() {
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		view_pull = (PullToRefreshView) findViewById(R.id.view_pull);
		view_pull.setModel(PullToRefreshView.PULL_ALL_MODE);
		view_pull.onHeaderRefreshComplete();
		view_pull.onFooterRefreshComplete();
		view_pull.setOnFooterRefreshListener(mDishOnFooterRefreshListener);
		view_pull.setOnHeaderRefreshListener(mDishOnHeaderRefreshListener);
		layout_no_data = (LinearLayout) findViewById(R.id.layout_no_data);
		lv_deal = (ListView) findViewById(R.id.lv_deal);
		lv_deal.setOnItemClickListener(new DealItemClickListener());
		// The dialog is only built here; getData shows it and the handler or the offline branch
		// dismisses it.
		loadingDialog = Util.showSystemLoadingDialog(this, "获取数据中...");
	}

	/**
	 * @Title: getData
	 * @Description:获取数据
	 * @return void
	 */
	private void getData() {
		if (loadingDialog != null)
			loadingDialog.show();
		// Without a connection no request is sent, so this branch must undo the page step and
		// close the dialog itself.
		if (Util.isNetworkConnected(this) || Util.isWifiConnected(this)) {
			MyQuanModel model = new MyQuanModel();
			model.act = "couponlist";
			model.email = LoginUtil.getUserName(this);
			model.page = page;
			model.pwd = LoginUtil.getUserPassword(this);
			model.city_id = 0;
			model.tag = 2;
			mShop.GetMyQuan(model, mHandler);
		} else {
			Util.myToast(this,
					getResources().getString(R.string.msg_unnetwork_connected));
			// Example: after page 2 is shown, a pull-up sets page to 3; offline it drops back to
			// 2, so the next pull-up asks for 3 again.
			if (page > 1) page--;
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * A null data means the request failed and error carries the code shown in the toast. Both
	 * outcomes end with the dialog dismissed and both refresh animations ended, since either pull
	 * direction may have started the call.
	 */
	OnReceivedHandler<String> mHandler = new OnReceivedHandler<String>() {

		@Override
		public void onReceived(String data, int error) {
			if (data != null) {
				Log.e("requestResult", "request data = " + data);
				setData(data);
			} else {
				Util.myToast(LiutuanQuanActivity.this,
						Util.getErrorMsg(error));
				if (page > 1) page--;
			}
			if (loadingDialog != null)
				loadingDialog.dismiss();
			view_pull.onHeaderRefreshComplete();
			view_pull.onFooterRefreshComplete();
		}
	};

	/**
	 * 下拉刷新
	 */
	private PullToRefreshView.OnHeaderRefreshListener mDishOnHeaderRefreshListener = new PullToRefreshView.OnHeaderRefreshListener() {
		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			page = 1;
			getData();

		}
	};

	/**
	 * 上拉加载
	 */
	private PullToRefreshView.OnFooterRefreshListener mDishOnFooterRefreshListener = new PullToRefreshView.OnFooterRefreshListener() {
		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			page = page + 1;
			getData();
		}
	};

	@Override
	public void onDestroy() {

		super.onDestroy();
		if (mHandler != null) {
			mHandler.doClose();
		}
	}

	/**
	 * @Title: setData
	 * @Description: 解析数据
	 * @param data
	 * @return void
	 */
	private void setData(String data) {
		try {
			JSONObject dataJson = new JSONObject(data);
			// Only a "return" value of 1 counts as success; any other value keeps the current list
			// and undoes the page step.
			int result_status = dataJson.optInt("return");
			if (result_status == 1) {
				JSONArray item = dataJson.optJSONArray("item");
				// An empty or absent "item" array on the first page switches to the empty-data
				// layout and leaves before the loop reads the array.
				if (page == 1 && (item == null || item.length() == 0)) {
					view_pull.setVisibility(View.GONE);
					layout_no_data.setVisibility(View.VISIBLE);
					return;
				}
				List<Quan> dList = new ArrayList<Quan>();
				for (int i = 0; i < item.length(); i++) {
					JSONObject obt = item.optJSONObject(i);
					String endTime = obt.optString("end_time");
					String lessTime = obt.optString("lessTime");
					String spName = obt.optString("dealName");
					String order_id = obt.optString("id");
					int coupon_count = obt.optInt("coupon_count");
					int coupon_refund_count = obt.optInt("coupon_refund_count");
					int coupon_used_count = obt.optInt("coupon_used_count");
					// Coupons still usable on the order, e.g. 5 bought, 1 refunded and 2 used
					// leave 2, passed to Quan as the text "2".
					int count = coupon_count - coupon_refund_count
							- coupon_used_count;
					Quan model = new Quan(endTime, spName, order_id, count +"", lessTime);
					dList.add(model);
				}
				// 处理数据并绑定数据
				if (dList != null && dList.size() > 0) {
					// Page 1 replaces the list and binds a fresh adapter; later pages append to
					// the kept list and reuse the adapter.
					if (page == 1) {
						list = dList;
						setAdpater();
					} else {
						if (list != null) {
							list.addAll(dList);
						} else {
							list = dList;
						}
						if (adapter != null) {
							// The adapter is pointed at list again because list may have been
							// newly assigned just above.
							adapter.list = list;
							adapter.notifyDataSetChanged();

						} else {
							setAdpater();
						}
					}
				} else {
					if (page == 1) {
						view_pull.setVisibility(View.GONE);
						layout_no_data.setVisibility(View.VISIBLE);
					} else {
						// Reached when a later page returns an empty array.
						Util.myToast(LiutuanQuanActivity.this, "无更多数据了");
					}
				}
			} else {
				Util.myToast(this, "数据请求错误");
				if (page > 1) page--;
			}

		} catch (JSONException e) {
			// Malformed JSON is only printed; the rows already shown stay as they were.
			e.printStackTrace();
		}

	}

	/**
	 * @Title: setAdpater
	 * @Description: 绑定数据
	 * @return void
	 */
	private void setAdpater() {
		// The adapter and the click listener read the same list object, so a row position indexes
		// straight into list.
		adapter = new QuanAdpater(LiutuanQuanActivity.this, list);
		lv_deal.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:// 返回
			finish();
			break;

		}
	}

	/**
	 * 刘团券列表子条目监听
	 */
	class DealItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Guards against a tap before any page has loaded.
			if (list == null || list.size() == 0)
				return;
			Quan d = list.get(position);
			if (d != null) {
				String orderId = d.getOrder_id();
				if (TextUtils.isEmpty(orderId)) {
					return;
				}

				// The record's "id" text is read as a decimal long for the detail screen.
				startActivity(OrderDetailActivity.createIntent(LiutuanQuanActivity.this,
						Long.parseLong(d.getOrder_id())));
			}
		}

	}
}
