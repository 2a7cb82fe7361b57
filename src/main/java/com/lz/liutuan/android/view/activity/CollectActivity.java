/*
 * Shows the user's saved deals as a paged list with pull-to-refresh and a swipe-to-delete menu.
 * getData requests the page held in `page`: a header pull resets it to 1 and a footer pull
 * increments it. Each failure path steps it back, so the next pull retries the same page. Replies
 * reach mHandler, which parses "collect_list" into Deal objects, replacing the list on page 1 and
 * appending on later pages. Deleting sends an un-collect request for the swiped item;
 * mDeleteHandler removes the row at the remembered index only after the server confirms, and it
 * lowers the stored collect count.
 */
package com.lz.liutuan.android.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lz.liutuan.R;
import com.lz.liutuan.android.adapter.DealAdpater;
import com.lz.liutuan.android.common.LeftSlideListView;
import com.lz.liutuan.android.common.PullToRefreshView;
import com.lz.liutuan.android.http.api.mgr.EngineITF;
import com.lz.liutuan.android.http.api.mgr.OnReceivedHandler;
import com.lz.liutuan.android.http.client.IShop;
import com.lz.liutuan.android.http.client.IUser;
import com.lz.liutuan.android.http.client.param.CollectDealModel;
import com.lz.liutuan.android.http.client.param.MyCollectModel;
import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.utils.Util;
import com.lz.liutuan.android.view.model.Deal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 我的收藏 */
@SuppressLint("NewApi")
public class CollectActivity extends Activity implements View.OnClickListener {

	private LinearLayout layout_back;
	private PullToRefreshView view_pull;
	private LinearLayout layout_no_data;
	private SwipeMenuListView lv_deal;

	private IShop mShop = EngineITF.get(IShop.class);
	private IUser mUser = EngineITF.get(IUser.class);
	private AlertDialog loadingDialog = null;
	/**
	 * Null until the first page arrives; it then holds all loaded pages in display order, and the
	 * click and delete listeners use its positions.
	 */
	private List<Deal> list = null;
	/**
	 * 1-based number of the page most recently requested.
	 */
	private int page = 1;
	private DealAdpater adapter = null;

	/**
	 * Builds a single red delete item 90 dp wide, which MenuItemClickListener handles as menu
	 * index 0.
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			// create "delete" item
			SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
			// set item background
			deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
			// set item width
			deleteItem.setWidth((int) Util.dp2px(90, CollectActivity.this));
			// set a icon
			deleteItem.setIcon(R.drawable.ic_delete);
			// add to menu
			menu.addMenuItem(deleteItem);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		initView();
		getData();
	}

	private void initView() {
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		view_pull = (PullToRefreshView) findViewById(R.id.view_pull);
		view_pull.setModel(PullToRefreshView.PULL_ALL_MODE);
		// Clears both refresh indicators before the first load.
		view_pull.onHeaderRefreshComplete();
		view_pull.onFooterRefreshComplete();
		view_pull.setOnFooterRefreshListener(mDishOnFooterRefreshListener);
		view_pull.setOnHeaderRefreshListener(mDishOnHeaderRefreshListener);
		layout_no_data = (LinearLayout) findViewById(R.id.layout_no_data);
		lv_deal = (SwipeMenuListView) findViewById(R.id.lv_deal);
		lv_deal.setOnItemClickListener(new DealItemClickListener());
		lv_deal.setMenuCreator(creator);
		lv_deal.setOnMenuItemClickListener(new MenuItemClickListener());
		// The dialog is created once here and reused by every getData call.
		loadingDialog = Util.showSystemLoadingDialog(this, "获取数据中...");
	}

	/*** 删除操作 */
	private int index = 0;

	/**
	 * Stores the position in index so setCollectStatus can remove that row when the reply arrives;
	 * a second swipe before then overwrites it.
	 */
	private void onDelete(int position) {
		Deal d = list.get(position);
		if (d != null) {
			index = position;
			if (!Util.isNetworkConnected(this) && !Util.isWifiConnected(this)) {
				Util.myToast(this, getResources().getString(R.string.msg_unnetwork_connected));
			} else {
				CollectDealModel model = new CollectDealModel();
				model.act = "collect_deal";
				model.deal_id = d.getId();
				// 0 asks the server to un-collect the deal, and setCollectStatus treats a returned
				// collect_status of 0 as success.
				model.collect_status = 0;
				model.email = LoginUtil.getUserName(this);
				model.pwd = LoginUtil.getUserPassword(this);
				mShop.CollectDeal(model, mDeleteHandler);
			}
		}
	}

	/*** 获取数据 */
	private void getData() {
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		if (!Util.isNetworkConnected(this) && !Util.isWifiConnected(this)) {
			Util.myToast(this, getResources().getString(R.string.msg_unnetwork_connected));
			// Undoes the footer pull's increment so the next pull asks for the same page; page 1
			// is left unchanged.
			if (page > 1) page--;
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		} else {
			MyCollectModel model = new MyCollectModel();
			model.act = "collect_list";
			model.email = LoginUtil.getUserName(this);
			model.page = page;
			model.pwd = LoginUtil.getUserPassword(this);
			mShop.GetMyCollect(model, mHandler);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			mHandler.doClose();
		}
		if (mDeleteHandler != null) {
			mDeleteHandler.doClose();
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	private PullToRefreshView.OnHeaderRefreshListener mDishOnHeaderRefreshListener = new PullToRefreshView.OnHeaderRefreshListener() {

		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			// A header pull always reloads from the first page, and setDealData then replaces the
			// list.
			page = 1;
			getData();
		}
	};

	private PullToRefreshView.OnFooterRefreshListener mDishOnFooterRefreshListener = new PullToRefreshView.OnFooterRefreshListener() {

		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			// The page is incremented before the request, and getData, mHandler or setDealData
			// roll it back if the load fails.
			page++;
			getData();
		}
	};

	/*** 收藏状态数据接口 */
	OnReceivedHandler<String> mDeleteHandler = new OnReceivedHandler<String>() {

		@Override
		public void onReceived(String data, int error) {
			if (data != null) {
				Log.e("requestResult", "request data = " + data);
				setCollectStatus(data);

			} else {
				Util.myToast(CollectActivity.this, Util.getErrorMsg(error));
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	};

	/*** 收藏列表数据接口 */
	OnReceivedHandler<String> mHandler = new OnReceivedHandler<String>() {

		@Override
		public void onReceived(String data, int error) {
			if (data != null) {
				Log.e("requestResult", "request data = " + data);
				setDealData(data);
			} else {
				Util.myToast(CollectActivity.this, Util.getErrorMsg(error));
				// Rolls back the page after a failed request, so that, for example, a failed page
				// 3 leaves page at 2.
				if (page > 1) page--;
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// Stops both refresh indicators on every reply, whichever pull started the request.
			view_pull.onHeaderRefreshComplete();
			view_pull.onFooterRefreshComplete();
		}
	};

	/*** 收藏状态 */
	private void setCollectStatus(String dataJson) {
		try {
			JSONObject data = new JSONObject(dataJson);
			int status = data.optInt("return");
			int user_login_status = data.optInt("user_login_status");//登录状态
			// A "return" of 0 is checked first, then the login status, and only then the delete
			// result.
			if (status == 0) {
				Util.myToast(CollectActivity.this, "数据出错了");
			} else if (user_login_status == 0) {
				Util.myToast(CollectActivity.this, "您未登陆，请先登陆");
				// Opens the login screen with request code 101 when the server reports the user as
				// not logged in.
				startActivityForResult(new Intent(CollectActivity.this, LoginActivity.class), 101);
			} else {
				int collect_status = data.optInt("collect_status");
				// 删除成功
				if (collect_status == 0) {
					Util.myToast(CollectActivity.this, "删除成功");
					// Decrements the stored count, but never below 0.
					if (LoginUtil.getCollectCount(this) > 0) {
						LoginUtil.writeCollectCount(CollectActivity.this, LoginUtil.getCollectCount(this) - 1);
					}
					// Removes the row saved by onDelete and attaches a new adapter; an empty list
					// switches to the no-data view.
					list.remove(index);
					adapter = new DealAdpater(CollectActivity.this, list);
					lv_deal.setAdapter(adapter);
					if (list == null || list.size() == 0) {
						view_pull.setVisibility(View.GONE);
						layout_no_data.setVisibility(View.VISIBLE);
					}
				} else {
					Util.myToast(CollectActivity.this, "删除失败");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*** 设置数据 */
	private void setDealData(String data) {
		JSONObject dataJson;
		try {
			dataJson = new JSONObject(data);
			int result_status = dataJson.optInt("return");
			if (result_status == 1) {
				JSONArray deal_list = dataJson.optJSONArray("collect_list");
				// An empty page 1 shows the no-data view. An empty later page falls through to the
				// else branch with an empty dList and shows the "no more data" toast.
				if (page == 1 && (deal_list == null || deal_list.length() == 0)) {
					view_pull.setVisibility(View.GONE);
					layout_no_data.setVisibility(View.VISIBLE);
				} else {
					List<Deal> dList = new ArrayList<Deal>();
					// The null check on deal_list lets the loop run zero times instead of
					// throwing.
					for (int i = 0; deal_list != null && i < deal_list.length(); i++) {
						JSONObject obt = deal_list.optJSONObject(i);
						long id = obt.optLong("id");
						long deal_id = obt.optLong("deal_id");
						String name = obt.optString("name");
						String sub_name = obt.optString("sub_name");
						String icon = obt.optString("icon");
						String origin_price = obt.optString("origin_price");
						String current_price = obt.optString("current_price");
						int buy_count = obt.optInt("buy_count");
						int is_taday = obt.optInt("is_taday");
						String distance = obt.optString("distance");
						// Missing numeric fields become 0 and missing strings become empty before
						// the Deal is built.
						Deal model = new Deal(deal_id, name, sub_name, icon, origin_price, current_price, buy_count, distance, is_taday, id, 0);
						dList.add(model);
					}
					if (dList != null && dList.size() > 0) {
						// Page 1 replaces the list and attaches a fresh adapter. Later pages
						// append to the list the adapter already shares; for example, 10 new items
						// after 10 loaded ones give 20 rows.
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
							Util.myToast(CollectActivity.this, "无更多数据了");
						}
					}
				}
			} else {
				Util.myToast(CollectActivity.this, "数据请求错误");
				// A server-side failure also rolls back the page, the same as a network failure.
				if (page > 1) page--;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setAdpater() {
		adapter = new DealAdpater(CollectActivity.this, list);
		lv_deal.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**** 列表点击操作 */
	class DealItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Guards against taps before any data has loaded.
			if (list != null && list.size() != 0) {
				Deal d = list.get(position);
				if (d != null) {
					startActivity(DealDetailActivity.createIntent(CollectActivity.this, d.getId()));
				}
			}

		}

	}

	/*** 删除操作 */
	class MenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {

		@Override
		public void onMenuItemClick(int position, SwipeMenu menu, int index) {
			// This index is the menu item's position within the swipe menu, not the index field of
			// the activity.
			switch (index) {
			case 0:
				if (list != null && list.size() != 0) {
					onDelete(position);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sends clicks on the LeftSlideListView delete button to onDelete, the same path the swipe
	 * menu uses.
	 */
	class DelClickListener implements LeftSlideListView.DelButtonClickListener {

		@Override
		public void clickHappend(int position) {
			if (list != null && list.size() != 0) {
				onDelete(position);
			}
		}
	}
}
