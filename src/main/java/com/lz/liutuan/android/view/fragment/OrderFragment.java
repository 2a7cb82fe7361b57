/*
 * Shows one paged list of the user's orders, with pull-to-refresh and swipe-to-delete; tag picks
 * which list. getData checks the network, then by tag sends a pay-status, refund or unrated-order
 * request using the stored login. mHandler routes the reply to setPayOrder or setRefundOrder,
 * which parse the JSON into MyOrder lists: page 1 replaces orders and later pages append. The
 * header listener resets page to 1 and the footer listener increments it before calling getData,
 * and failed loads step page back. Deleting goes through the swipe menu, a confirm dialog and
 * onDelete, and mDeleteHandler removes the row saved in index.
 */
package com.lz.liutuan.android.view.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lz.liutuan.R;
import com.lz.liutuan.android.adapter.OrderAdpater;
import com.lz.liutuan.android.common.PullToRefreshView;
import com.lz.liutuan.android.http.api.mgr.EngineITF;
import com.lz.liutuan.android.http.api.mgr.OnReceivedHandler;
import com.lz.liutuan.android.http.client.IShop;
import com.lz.liutuan.android.http.client.IUser;
import com.lz.liutuan.android.http.client.param.DeleteOrderModel;
import com.lz.liutuan.android.http.client.param.NoRateOrderModel;
import com.lz.liutuan.android.http.client.param.PayOrderModel;
import com.lz.liutuan.android.http.client.param.RefundOrderModel;
import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.utils.PriceMaths;
import com.lz.liutuan.android.utils.Util;
import com.lz.liutuan.android.view.activity.LoginActivity;
import com.lz.liutuan.android.view.activity.OrderDetailActivity;
import com.lz.liutuan.android.view.model.GoodOrder;
import com.lz.liutuan.android.view.model.MyOrder;
import com.lz.liutuan.android.view.model.RefundOrder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment extends Fragment implements View.OnClickListener {

	private View mView;
	private IShop mShop = EngineITF.get(IShop.class);
	private AlertDialog loadingDialog = null;
	/**
	 * Selects the list. Tags 0, 1 and 2 request pay_status 3, 2 and 0; 3 requests refund orders; 4
	 * requests unrated orders. Any other value sends no request in getData, and the loading dialog
	 * stays open.
	 */
	private int tag = 0;
	/**
	 * One-based page number. The footer listener raises it before a request, and a network or
	 * server failure lowers it again, never below 1, so the next pull asks for the same page.
	 */
	private int page = 1;
	private List<MyOrder> orders = null;
	private OrderAdpater adapter = null;
	private PullToRefreshView view_pull;
	private SwipeMenuListView lv_order;
	private LinearLayout layout_no_data;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_order, null);
		initView();
		getData();
		return mView;
	}
	
	/**
	 * Call this before onCreateView, which loads data straight away with the current tag. If it is
	 * never called, the fragment shows the tag 0 list.
	 */
	public void setTag(int tag) {
		this.tag = tag;
	}
	
	private void initView() {
		view_pull = (PullToRefreshView) mView.findViewById(R.id.view_pull);
		lv_order = (SwipeMenuListView) mView.findViewById(R.id.lv_order);
		lv_order.setOnItemClickListener(new OrderItemClickListener());
		lv_order.setMenuCreator(creator);
		lv_order.setOnMenuItemClickListener(new MenuItemClickListener());
		view_pull.setModel(PullToRefreshView.PULL_ALL_MODE);
		view_pull.onHeaderRefreshComplete();
		view_pull.onFooterRefreshComplete();
		view_pull.setOnFooterRefreshListener(mDishOnFooterRefreshListener);
		view_pull.setOnHeaderRefreshListener(mDishOnHeaderRefreshListener);
		layout_no_data = (LinearLayout) mView.findViewById(R.id.layout_no_data);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	private void getData() {
		// Util may return no dialog, so each show and dismiss of loadingDialog is guarded against
		// null.
		loadingDialog = Util.showSystemLoadingDialog(getActivity(), "获取订单信息中...");
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		// A request is sent when either connectivity check passes. Only when both fail does this
		// branch undo the page bump and close the dialog.
		if (!Util.isNetworkConnected(getActivity())	&& !Util.isWifiConnected(getActivity())) {
			Util.myToast(getActivity(),getResources().getString(R.string.msg_unnetwork_connected));
			if (page > 1) page--;
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		} else {
			if (tag == 0) {
				getPayOrder(tag);
			} else if (tag == 1) {
				getPayOrder(tag);
			} else if (tag == 2) {
				getPayOrder(tag);
			} else if (tag == 3) {
				getRefundOrder();
			} else if (tag == 4) {
				getNoRateOrder();
			}
		}
	}
	
	private void getNoRateOrder() {//未点评
		NoRateOrderModel model = new NoRateOrderModel();
		model.act = "no_rates_order_list";
		model.email = LoginUtil.getUserName(getActivity());
		model.page = page;
		model.pwd = LoginUtil.getUserPassword(getActivity());
		model.city_id = 0;
		mShop.GetNoRateOrder(model, mHandler);
	}
	
	private void getRefundOrder() {//退款中
		RefundOrderModel model = new RefundOrderModel();
		model.act = "my_order_list";
		model.email = LoginUtil.getUserName(getActivity());
		model.page = page;
		model.pwd = LoginUtil.getUserPassword(getActivity());
		mShop.GetRefundOrder(model, mHandler);
	}

	private void getPayOrder(int tag) {
		PayOrderModel model = new PayOrderModel();
		model.act = "my_order_list";
		model.email = LoginUtil.getUserName(getActivity());
		model.page = page;
		model.pwd = LoginUtil.getUserPassword(getActivity());
		model.city_id = 0;
		// Maps the tag to pay_status; for example, tag 1 sends 2. getData only calls this with
		// tags 0 to 2, so pay_status is always set.
		if (tag == 0) {
			model.pay_status = 3;
		} else if (tag == 1) {
			model.pay_status = 2;
		} else if (tag == 2) {
			model.pay_status = 0;
		}
		mShop.GetPayOrder(model, mHandler);
	}

	/**
	 * Tag 4 replies go through setPayOrder, so they are read in the same item/orderGoods shape as
	 * pay orders. Only tag 3 uses the refund parser. A null data means the request failed: the
	 * error code becomes a toast and the page is stepped back. In every case the loading dialog
	 * and both refresh indicators are closed.
	 */
	OnReceivedHandler<String> mHandler = new OnReceivedHandler<String>() {
		@Override
		public void onReceived(String data, int error) {
			if (data != null) {
				Log.e("requestResult","request data = " + data);
				if (tag == 1 || tag == 2 || tag == 0 || tag == 4) {
					setPayOrder(data);
				} else if (tag == 3) {
					setRefundOrder(data);
				}
			} else {
				Util.myToast(getActivity(), Util.getErrorMsg(error));
				if (page > 1) page--;
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			view_pull.onHeaderRefreshComplete();
			view_pull.onFooterRefreshComplete();
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both request handlers are closed through OnReceivedHandler.doClose when the fragment is
		// destroyed.
		if (mHandler != null) {
			mHandler.doClose();
		}
		if (mDeleteHandler != null) {
			mDeleteHandler.doClose();
		}
	}

	private void setPayOrder(String data) {
		try {
			JSONObject dataJson = new JSONObject(data);
			// Only a return of 1 counts as success. A missing key reads as 0 and takes the error
			// branch.
			int result_status = dataJson.optInt("return");
			if (result_status == 1) {
				JSONArray item = dataJson.optJSONArray("item");
				if (item != null && item.length() > 0) {
					List<MyOrder> list = getPayOrderList(item);
					// Page 1 replaces the list and binds a new adapter. Later pages append to the
					// same list and notify the existing adapter, or create an adapter if none
					// exists yet.
					if (page == 1) {
						orders = list;
						adapter = new OrderAdpater(getActivity(), orders);
						lv_order.setAdapter(adapter);
					} else {
						if (orders != null) {
							orders.addAll(list);
						}
						if (adapter != null) {
							adapter.list = orders;
							adapter.notifyDataSetChanged();
						} else {
							adapter = new OrderAdpater(getActivity(), orders);
							lv_order.setAdapter(adapter);
						}
					}
				} else {
					// An empty first page hides the pull view and shows the empty layout. An empty
					// later page only shows a toast, and page keeps its raised value.
					if (page == 1) {
						view_pull.setVisibility(View.GONE);
						layout_no_data.setVisibility(View.VISIBLE);
					} else {
						Util.myToast(getActivity(), "无更多数据了");
					}
				}
				if (page == 1) {
					if (item != null && item.length() > 0) {
						orders = getPayOrderList(item);
					} else {
						view_pull.setVisibility(View.GONE);
						layout_no_data.setVisibility(View.VISIBLE);
					}
				} 
			} else {
				Util.myToast(getActivity(), "数据请求错误");
				if (page > 1) page--;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a new local list, not the orders field, from a reply array. The branch on tag decides
	 * which JSON shape each element is read as.
	 */
	private List<MyOrder> getPayOrderList(JSONArray item) {
		List<MyOrder> orders = new ArrayList<MyOrder>();
		for (int i=0; i<item.length(); i++) {
			JSONObject ob = item.optJSONObject(i);
			if (tag == 1 || tag == 2 || tag == 0 || tag == 4) {
				JSONArray goodsArray = ob.optJSONArray("orderGoods");
				List<GoodOrder> goods = null;
				// goods stays null when orderGoods is missing or empty.
				if (goodsArray != null && goodsArray.length() > 0) {
					goods = getGoodOrder(goodsArray);
				}
				MyOrder order = new MyOrder(ob.optLong("id"), ob.optString("sn"), 
						ob.optString("create_time_format"), ob.optString("total_money"), 
						ob.optString("total_money_format"), ob.optString("money"), 
						ob.optString("money_format"), ob.optInt("pay_status"), 
						ob.optString("status"), ob.optInt("num"), ob.optInt("is_rate"),
						goods, null, ob.optInt("refund_status"), ob.optInt("coupon_count"),
						ob.optInt("coupon_refund_count"), ob.optInt("coupon_used_count"));
				orders.add(order);
			} else if (tag == 3) {
				JSONObject dealItem = ob.optJSONObject("deal_item");
				if (dealItem != null) {
					RefundOrder refund = new RefundOrder(dealItem.optLong("deal_id"), 
							dealItem.optString("sub_name"), dealItem.optString("unit_price"), 
							dealItem.optString("total_price"), dealItem.optString("t_anytime"),
							dealItem.optString("t_expire"), dealItem.optString("coupon_end_time"), 
							dealItem.optString("img"), ob.optInt("refund_status"), 
							ob.optString("refund_amount"));
					MyOrder order = new MyOrder(ob.optLong("id"), ob.optString("sn"), 
							ob.optString("create_time_format"), ob.optString("total_price"), 
							""+PriceMaths.round(PriceMaths.build(ob.optString("total_price"))), 
							ob.optString("money"), ob.optString("money_format"), ob.optInt("pay_status"),
							ob.optString("status"), ob.optInt("coupon_count"), ob.optInt("is_rate"), 
							null, refund, ob.optInt("refund_status"), ob.optInt("coupon_count"),
							ob.optInt("coupon_refund_count"), ob.optInt("coupon_used_count"));
					orders.add(order);
				}
			}
		}
		return orders;
	}
	
	private List<GoodOrder> getGoodOrder(JSONArray arr) {
		List<GoodOrder> goods = new ArrayList<GoodOrder>();
		for (int i=0; i<arr.length(); i++) {
			JSONObject ob = arr.optJSONObject(i);
			GoodOrder good = new GoodOrder(ob.optLong("id"), ob.optLong("goods_id"), 
					ob.optString("name"), ob.optString("sub_name"), ob.optInt("num"), 
					ob.optString("price"), ob.optString("price_format"), ob.optString("total_money"), 
					ob.optString("total_money_format"), ob.optString("attr_content"), 
					ob.optString("image"));
			goods.add(good);
		}
		return goods;
	}

	/**
	 * Reads order_list rather than item. On page 1, or when no list exists yet, it replaces
	 * orders; otherwise it appends. Each time, a new adapter over the whole list is bound.
	 */
	private void setRefundOrder(String data) {
		try {
			JSONObject dataJson = new JSONObject(data);
			int result_status = dataJson.optInt("return");
			if (result_status == 1) {
				JSONArray order_list = dataJson.optJSONArray("order_list");
				if (order_list != null && order_list.length() > 0) {
					if (page == 1 || orders == null) {
						orders = getPayOrderList(order_list);
					} else {
						orders.addAll(getPayOrderList(order_list));
					}
					lv_order.setAdapter(new OrderAdpater(getActivity(), orders));
				} else {
					if (page == 1) {
						view_pull.setVisibility(View.GONE);
						layout_no_data.setVisibility(View.VISIBLE);
					} else {
						Util.myToast(getActivity(), "无更多数据了");
					}
				}
			} else {
				Util.myToast(getActivity(), "数据请求错误");
				if (page > 1) page--;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	class MenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {
		@Override
		public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
			// Index 0 is the only menu item, the delete button built by creator.
			switch (index) {
			case 0:
				if (orders != null && orders.size() != 0) {
					showDeleteDialog(position);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Nothing is sent until the positive button is pressed; the negative button only closes the
	 * dialog.
	 */
	private void showDeleteDialog(final int position) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle("温馨提示");
		dialog.setMessage("您确定要删除该订单吗？");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onDelete(position);
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.create().show();
	}
	
	/**
	 * An order can be deleted only when all its coupons are used or all are refunded. For example,
	 * coupon_count 3 with 3 used passes, while 3 with 1 used and 2 refunded is refused. The
	 * position is saved in index because mDeleteHandler needs it once the reply arrives.
	 */
	private void onDelete(int position) {
		MyOrder order = orders.get(position);
		if (order != null) {
			int coupon_count = order.getCoupon_count();
			int coupon_used_count = order.getCoupon_used_count();
			int coupon_refund_count = order.getCoupon_refund_count();
			if (coupon_count == coupon_used_count 
					|| coupon_count == coupon_refund_count) {
				index = position;
				if (!Util.isNetworkConnected(getActivity()) && 
						!Util.isWifiConnected(getActivity())) {
					Util.myToast(getActivity(),getResources().getString(R.string.msg_unnetwork_connected));
				} else {
					DeleteOrderModel model = new DeleteOrderModel();
					model.act = "del_my_order";
					model.order_id = order.getId();
					model.email = LoginUtil.getUserName(getActivity());
					model.pwd = LoginUtil.getUserPassword(getActivity());
					mUser.DeleteOrder(model, mDeleteHandler);
				}
			} else {
				Util.myToast(getActivity(), "该订单不能删除！");
			}
		}
	}

	/**
	 * index holds the list position of the order waiting for a delete reply. setCollectStatus
	 * removes that position from orders.
	 */
	private IUser mUser = EngineITF.get(IUser.class);
	private int index = 0;
	/**
	 * Adds one red delete item, 90dp wide with the delete icon, to the swipe menu of each row.
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {
		@Override
		public void create(SwipeMenu menu) {
			SwipeMenuItem deleteItem = new SwipeMenuItem(
					getActivity().getApplicationContext());
			// set item background
			deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
					0x25)));
			// set item width
			deleteItem.setWidth((int) Util.dp2px(90, getActivity()));
			// set a icon
			deleteItem.setIcon(R.drawable.ic_delete);
			// add to menu
			menu.addMenuItem(deleteItem);
		}
	};

	OnReceivedHandler<String> mDeleteHandler = new OnReceivedHandler<String>() {
		@Override
		public void onReceived(String data, int error) {
			if (data != null) {
				Log.e("requestResult", "request data = " + data);
				setCollectStatus(data);
			} else {
				Util.myToast(getActivity(), Util.getErrorMsg(error));
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	};
	
	/**
	 * Checks return first, then user_login_status, then collect_status. A return of 0 is an error.
	 * A login status of 0 opens LoginActivity with request code 101. A collect_status of 0 means
	 * the delete succeeded.
	 */
	private void setCollectStatus(String dataJson) {
		try {
			JSONObject data = new JSONObject(dataJson);
			int status = data.optInt("return");
			int user_login_status = data.optInt("user_login_status");
			if (status == 0) {
				Util.myToast(getActivity(), "数据出错了");
			} else {
				if (user_login_status == 0) {
					Util.myToast(getActivity(), "您未登陆，请先登陆");
					startActivityForResult(new Intent(getActivity(), 
							LoginActivity.class), 101);
				} else {
					int collect_status = data.optInt("collect_status");
					if (collect_status == 0) {
						Util.myToast(getActivity(), "删除成功");
						// Removes the saved position and binds a new adapter. Once the last order
						// is gone, the pull view is swapped for the empty layout.
						orders.remove(index);
						adapter = new OrderAdpater(getActivity(), orders);
						lv_order.setAdapter(adapter);
						if (orders == null || orders.size() == 0) {
							view_pull.setVisibility(View.GONE);
							layout_no_data.setVisibility(View.VISIBLE);
						}
					} else {
						Util.myToast(getActivity(), "删除失败");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	class OrderItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (orders != null && orders.size() != 0) {
				startActivity(OrderDetailActivity.createIntent(getActivity(), 
						orders.get(position).getId()));
			}
		}
	}
	
	/**
	 * Pull-down reloads from page 1, so the reply replaces the list.
	 */
	private PullToRefreshView.OnHeaderRefreshListener mDishOnHeaderRefreshListener = new PullToRefreshView.OnHeaderRefreshListener() {
		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			page = 1;
			getData();
		}
	};
	
	/**
	 * Pull-up asks for the next page. getData or the reply handlers undo the increment when the
	 * load fails.
	 */
	private PullToRefreshView.OnFooterRefreshListener mDishOnFooterRefreshListener = new PullToRefreshView.OnFooterRefreshListener() {
		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			page += 1;
			getData();
		}
	};
}
