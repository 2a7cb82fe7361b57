/*
 * Runs a home screen that shows deals in a pull-to-refresh list, with a header holding a two-page
 * category pager and an image gallery, and a footer linking to all deals. A pull-down refresh
 * resets page to 1 and calls getData. getData first shows deals cached by LocalDataManage, then
 * sends a request through mShop with mHandler as the callback. mHandler passes the text reply to
 * setDealData, which parses it into Deal objects, rebuilds or extends the adapter, attaches the
 * footer and rewrites the cache. Category taps open CategoryActivity with the stored area, and the
 * city bar opens a dialog whose picks are saved through AreaUtil. The fields list, adapter, page
 * and loadingDialog are shared by all of these steps.
 */
package com.lz.liutuan.android.view.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.adapter.MainDealAdpater;
import com.lz.liutuan.android.adapter.ViewpagerAdapter;
import com.lz.liutuan.android.common.ImageGallery;
import com.lz.liutuan.android.common.MyViewPager;
import com.lz.liutuan.android.common.PullToRefreshView;
import com.lz.liutuan.android.common.refresh.PullToRefreshBase;
import com.lz.liutuan.android.common.refresh.PullToRefreshListView;
import com.lz.liutuan.android.db.LocalDataManage;
import com.lz.liutuan.android.http.api.mgr.EngineITF;
import com.lz.liutuan.android.http.api.mgr.OnReceivedHandler;
import com.lz.liutuan.android.http.client.IShop;
import com.lz.liutuan.android.http.client.param.MainDataModel;
import com.lz.liutuan.android.utils.AreaUtil;
import com.lz.liutuan.android.utils.LocalData;
import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.utils.Util;
import com.lz.liutuan.android.view.activity.AllCategoryActivity;
import com.lz.liutuan.android.view.activity.CategoryActivity;
import com.lz.liutuan.android.view.activity.DealDetailActivity;
import com.lz.liutuan.android.view.activity.SearchActivity;
import com.lz.liutuan.android.view.model.Deal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainFragment extends Fragment implements View.OnClickListener {
	/**
	 * Two-page category pager inside the list header. Page indices 0 and 1 match the indices of
	 * tips.
	 */
	private MyViewPager vp_category;
	private ViewGroup group;
	/**
	 * Page indicator dots, one per pager page. They are created in initTips and recoloured by
	 * setImageBackground.
	 */
	private ImageView tips[];
	private ImageView iv_down;

	private View view_category1, view_category2;// 分类--》页面

	private ImageGallery ig_list;

	/**
	 * Category entries from both pager pages. Each uses this fragment as its click listener, and
	 * onClick maps its id to CategoryActivity arguments.
	 */
	private LinearLayout layout_food, layout_movice, layout_hotel, layout_ktv, layout_beauty, layout_free, layout_new,
			layout_more, layout_qiche, layout_lvyou, layout_gouwu, layout_dangao, layout_zuyu, layout_qinzi, layout_sheying,
			layout_shenghuo, layout_all_deal;
	private ListView lv_deal;// 团购
	private ImageView iv_search, iv_map;
	private TextView tv_city;
	private View view_main_head, view_main_bottom;

	private PullToRefreshListView view_pull;// 列表

	private LinearLayout layout_image_icon;
	private ImageView iconViews[];

	private View view;

	private LinearLayout layout_city;

	/**
	 * Service object from EngineITF. getData sends the main-data request through it, with mHandler
	 * as the callback.
	 */
	private IShop mShop = EngineITF.get(IShop.class);
	/**
	 * Guard for setImageRotation. Once it is true, later calls do not schedule another rotation
	 * runnable.
	 */
	private boolean isRunImg = false;

	/**
	 * Shown at the end of initView. It is dismissed by mHandler after any reply, or by getData
	 * when there is no connection.
	 */
	private AlertDialog loadingDialog = null;
	/**
	 * Fixed coordinates copied into m_latitude and m_longitude of every request. Nothing in this
	 * class changes them.
	 */
	private double latitude = 24.327128;
	private double longitude = 109.415889;

	/**
	 * Deals backing the adapter, in list order. A list row's position minus one (for the header)
	 * is its index here. Null until a cache read or a response fills it.
	 */
	private List<Deal> list = null;
	private boolean bSelect = false;

	/**
	 * Area dialog, recreated on every showCDialog call and dismissed by OnLayoutOnclick.
	 */
	private AlertDialog alertDialog;

	private LinearLayout layout_city1, layout_chengzhong, layout_yufeng,// 选择地域对应的按钮
			layout_liubei, layout_liunan, layout_liujiang, layout_liucheng, layout_luzai, layout_rongan, layout_sanjiang,
			layout_rongshui;

	/**
	 * Host callback set through setMoreShopListnear. A tap on iv_map calls setSeedMore(true) on
	 * it.
	 */
	private MoreShopListnear listnear;
	/**
	 * Labels inside the area dialog, each paired with the layout of the same suffix. They are
	 * recoloured to mark the selected area.
	 */
	private TextView tv_city1, tv_chengzhong, tv_yufeng, tv_liubei, tv_liunan, tv_liujiang, tv_liucheng, tv_luzai,
			tv_rongan, tv_sanjiang, tv_rongshui;

	/**
	 * Inflates the root layout first, because initView looks up every view from the view field.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = (ViewGroup) inflater.inflate(R.layout.fragment_main, null);
		initView();
		return view;
	}

	/**
	 * Closes mHandler through doClose when the fragment is destroyed. mHandler is the callback for
	 * every request getData sends.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			mHandler.doClose();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.e("fffffffffff", "ffffffffffff    onStop");
	}

	/**
	 * Order matters here. The header is added to lv_deal before setAdpater installs an adapter,
	 * since a ListView on older platforms rejects addHeaderView after setAdapter. The footer is
	 * only inflated here; setDealData attaches it later.
	 */
	private void initView() {
		view_pull = (PullToRefreshListView) view.findViewById(R.id.view_pull);
		// Pull-up loading starts enabled. mHandler turns it off after the first reply that carries
		// data.
		view_pull.setPullLoadEnabled(true);
		view_pull.setScrollLoadEnabled(false);
		setLastUpdateTime();
		view_pull.doPullRefreshing(true, 0);// 进入显示第一页数据；
		view_pull.setOnRefreshListener(MyOnRefreshListener);

		// lv_deal is the ListView inside view_pull. The header, the footer and item clicks all
		// attach to it.
		lv_deal = view_pull.getRefreshableView();
		view_main_head = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_main_head, null);

		view_main_bottom = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_main_bottom, null);// 最下面，选中分类

		layout_city = (LinearLayout) view.findViewById(R.id.layout_city);// 选择城市
		layout_city.setOnClickListener(this);
		// The pager and its indicator group live in the header view, not in the fragment's root
		// view.
		vp_category = (MyViewPager) view_main_head.findViewById(R.id.vp_category);
		group = (ViewGroup) view_main_head.findViewById(R.id.viewGroup);

		// Both category pages are inflated on their own. Their entries below are looked up inside
		// them, so those ids must exist in these two layouts.
		view_category1 = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_main_category1, null);
		view_category2 = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_main_category2, null);

		layout_food = (LinearLayout) view_category1.findViewById(R.id.layout_food);
		layout_food.setOnClickListener(this);
		layout_movice = (LinearLayout) view_category1.findViewById(R.id.layout_movice);
		layout_movice.setOnClickListener(this);
		layout_hotel = (LinearLayout) view_category1.findViewById(R.id.layout_hotel);
		layout_hotel.setOnClickListener(this);
		layout_ktv = (LinearLayout) view_category1.findViewById(R.id.layout_ktv);
		layout_ktv.setOnClickListener(this);
		layout_beauty = (LinearLayout) view_category1.findViewById(R.id.layout_beauty);
		layout_beauty.setOnClickListener(this);
		layout_free = (LinearLayout) view_category1.findViewById(R.id.layout_free);
		layout_free.setOnClickListener(this);
		layout_new = (LinearLayout) view_category1.findViewById(R.id.layout_new);
		layout_new.setOnClickListener(this);
		layout_more = (LinearLayout) view_category1.findViewById(R.id.layout_more);
		layout_more.setOnClickListener(this);

		layout_qiche = (LinearLayout) view_category2.findViewById(R.id.layout_qiche);
		layout_qiche.setOnClickListener(this);
		layout_lvyou = (LinearLayout) view_category2.findViewById(R.id.layout_lvyou);
		layout_lvyou.setOnClickListener(this);
		layout_gouwu = (LinearLayout) view_category2.findViewById(R.id.layout_gouwu);
		layout_gouwu.setOnClickListener(this);
		layout_dangao = (LinearLayout) view_category2.findViewById(R.id.layout_dangao);
		layout_dangao.setOnClickListener(this);
		// The field is named layout_zuyu, but the id is R.id.layout_yuzu, and onClick switches on
		// that id.
		layout_zuyu = (LinearLayout) view_category2.findViewById(R.id.layout_yuzu);
		layout_zuyu.setOnClickListener(this);
		layout_qinzi = (LinearLayout) view_category2.findViewById(R.id.layout_qinzi);
		layout_qinzi.setOnClickListener(this);
		layout_sheying = (LinearLayout) view_category2.findViewById(R.id.layout_sheying);
		layout_sheying.setOnClickListener(this);
		layout_shenghuo = (LinearLayout) view_category2.findViewById(R.id.layout_shenghuo);
		layout_shenghuo.setOnClickListener(this);

		// This entry sits in view_main_bottom, which is only on screen once setDealData adds it as
		// a footer.
		layout_all_deal = (LinearLayout) view_main_bottom.findViewById(R.id.layout_all_deal);
		layout_all_deal.setOnClickListener(this);

		iv_map = (ImageView) view.findViewById(R.id.iv_map);
		iv_map.setOnClickListener(this);
		iv_search = (ImageView) view.findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		iv_down = (ImageView) view.findViewById(R.id.iv_down);// 右边的倒三角

		tv_city = (TextView) view.findViewById(R.id.tv_city);
		// The header city label starts from the area saved by AreaUtil, the same store
		// OnLayoutOnclick writes to.
		tv_city.setText(AreaUtil.getArea(getActivity()));
		ig_list = (ImageGallery) view_main_head.findViewById(R.id.ig_list);

		layout_image_icon = (LinearLayout) view_main_head.findViewById(R.id.layout_image_icon);

		lv_deal.addHeaderView(view_main_head);
		lv_deal.setOnItemClickListener(new DealItemClickListener());

		// Dismissed in mHandler, or in getData's offline branch.
		loadingDialog = Util.showSystemLoadingDialog(getActivity(), "正在获取数据，请稍等...");

		setCategoryView();

		// list is still null at this point, so the first adapter starts with no deals until
		// getData or setDealData replaces it.
		setAdpater();
	}

	/**
	 * Sets the "last updated" label of view_pull to the current time, formatted by formatDateTime.
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		view_pull.setLastUpdatedLabel(text);
	}

	/**
	 * A time of 0 gives an empty label. Any other value becomes month-day hour:minute in the
	 * default locale and time zone.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		return mDateFormat.format(new Date(time));
	}

	/**
	 * Shared by the two touch listeners in setViewPage. The pager's listener sets it, and the
	 * list's listener reads it to decide whether to consume events.
	 */
	boolean canscoll = false;

	/**
	 * Couples the header pager with the list. When the pager's gesture is cancelled, the list
	 * swallows the rest of that gesture instead of scrolling, until the finger lifts.
	 */
	private void setViewPage() {

		vp_category.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				System.out.println("event.getAction()====" + event.getAction());
				// A pager receives ACTION_CANCEL when a parent intercepts its gesture. Any other
				// action clears the flag.
				if (event.getAction() == MotionEvent.ACTION_CANCEL)
					canscoll = true;
				else
					canscoll = false;
				// Returns false so the pager still handles its own touches.
				return false;
			}
		});

		lv_deal.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Lifting the finger ends the blocked gesture. The flag is cleared before it is
				// returned, so ACTION_UP itself is passed on.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					canscoll = false;
				}
				// true consumes the event, so the ListView does not scroll while the flag is set.
				return canscoll;
			}
		});

	}

	/**
	 * initTips runs first so the dots exist before the page listener recolours them. The pages are
	 * added in the order 0 then 1 to match tips.
	 */
	private void setCategoryView() {
		initTips();
		List<View> viewlist = new ArrayList<View>();
		viewlist.add(view_category1);
		viewlist.add(view_category2);
		vp_category.setAdapter(new ViewpagerAdapter(getActivity(), viewlist));
		vp_category.setOnPageChangeListener(new PageChangeListener());

	}

	/**
	 * Only onPageSelected acts. It moves the highlighted dot to the new page.
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageSelected(int selectItems) {// 分类切换界面不同的点
			setImageBackground(selectItems);
		}

	}

	/**
	 * The selected index gets the "down" drawable and every other dot gets "up". For example,
	 * selecting 1 gives tips[0] up and tips[1] down. The null check covers calls made before
	 * initTips.
	 */
	private void setImageBackground(int selectItems) {
		if (tips != null) {
			for (int i = 0; i < tips.length; i++) {
				if (i == selectItems) {
					tips[i].setImageResource(R.drawable.icon_shouye_image_down);
				} else {
					tips[i].setImageResource(R.drawable.icon_shouye_image_up);
				}
			}
		}

	}

	/**
	 * Builds two dots, one per category page. Each is 15 dp square with a 5 dp margin on each
	 * side, scaled by density; at density 2.0 that is 30 px with 10 px margins. Dot 0 starts
	 * highlighted, matching the pager's first page.
	 */
	private void initTips() {
		tips = new ImageView[2];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new ViewGroup.LayoutParams((int) (15 * Util.getDensity(getActivity())),
					(int) (15 * Util.getDensity(getActivity()))));
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setImageResource(R.drawable.icon_shouye_image_down);
			} else {
				tips[i].setImageResource(R.drawable.icon_shouye_image_up);
			}

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = (int) (5 * Util.getDensity(getActivity()));
			layoutParams.rightMargin = (int) (5 * Util.getDensity(getActivity()));
			// If the header has no indicator group, the dots are still created, so
			// setImageBackground keeps working with nothing shown.
			if (group != null) {
				group.addView(imageView, layoutParams);
			}
		}
	}

	/**
	 * Posts a runnable after 5000 ms and sets isRunImg at once, so the first run sees true and
	 * repeat calls post nothing new. Each run moves the gallery forward one item, wrapping at
	 * count, and reposts itself. With 3 items and item 2 selected, nextIndex is 3, which is at
	 * least 3, so it becomes 0.
	 */
	private void setImageRotation() {
		if (!isRunImg) {
			ig_list.postDelayed(new Runnable() {
				public void run() {
					if (isRunImg) {
						int count = ig_list.getCount();
						try {
							int nextIndex = ig_list.getSelectedItemPosition() + 1;
							if (nextIndex >= count)
								nextIndex = 0;
							ig_list.setSelection(nextIndex);
							ig_list.postDelayed(this, 5000);
						} catch (Exception e) {
							ig_list.setSelection(0);
							e.printStackTrace();
						}
					}
				}
			}, 5000);
			isRunImg = true;
		}

	}

	/**
	 * Highlights the icon at position and resets all the others, the same pattern
	 * setImageBackground uses for tips.
	 */
	private void changeIcon(int position) {
		for (int i = 0; i < iconViews.length; i++) {
			if (i == position) {
				iconViews[i].setImageResource(R.drawable.icon_shouye_image_down);
			} else {
				iconViews[i].setImageResource(R.drawable.icon_shouye_image_up);
			}
		}

	}

	/**
	 * Dispatches on the tapped view's id. Category entries call CategoryActivity.createIntent with
	 * a title, a key, a second key (empty for most entries), the area name from AreaUtil and an
	 * empty last argument.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search:
			startActivity(new Intent(getActivity(), SearchActivity.class));
			break;
		case R.id.layout_more:
			startActivity(new Intent(getActivity(), AllCategoryActivity.class));
			break;
		case R.id.iv_map:
			// The map tap is handed to the host through listnear rather than handled here.
			listnear.setSeedMore(true);
			break;
		case R.id.layout_city:
			selectCity();
			break;
		// Footer entry shown below the deals after a successful load.
		case R.id.layout_all_deal:
			startActivity(CategoryActivity.createIntent(getActivity(), "全部分类", "quanbufenlei", "", AreaUtil
					.getAreaName(getActivity()), ""));
			break;
		case R.id.layout_food:
			startActivity(CategoryActivity.createIntent(getActivity(), "美食", "meishi", "", AreaUtil
					.getAreaName(getActivity()), ""));
			break;
		case R.id.layout_movice:
			startActivity(CategoryActivity.createIntent(getActivity(), "电影", "dianying", "", AreaUtil
					.getAreaName(getActivity()), ""));
			break;
		case R.id.layout_hotel:
			startActivity(CategoryActivity.createIntent(getActivity(), "酒店", "jiudian", "", AreaUtil
					.getAreaName(getActivity()), ""));
			break;
		// Shares its first key with the leisure entry below and adds a second key. The leisure
		// entry leaves the second key empty.
		case R.id.layout_ktv:
			startActivity(CategoryActivity.createIntent(getActivity(), "KTV", "yule", "ktv", AreaUtil
					.getAreaName(getActivity()), ""));
			break;
		case R.id.layout_beauty:
			startActivity(CategoryActivity.createIntent(getActivity(), "女人帮", "nvxing", "", AreaUtil
					.getAreaName(getActivity()), ""));
			break;
		case R.id.layout_free:
			startActivity(CategoryActivity.createIntent(getActivity(), "休闲娱乐", "yule", "", AreaUtil
					.getAreaName(getActivity()), ""));
			break;
		case R.id.layout_new:
			startActivity(CategoryActivity.createIntent(getActivity(), "今日新单", "jinrixindan", "", AreaUtil
					.getAreaName(getActivity()), ""));
			break;
		case R.id.layout_qiche:
			startActivity(CategoryActivity.createIntent(getActivity(), "汽车", "shenghuo", "qiche", AreaUtil
					.getAreaName(getActivity()), ""));
			break;
		case R.id.layout_lvyou:
			startActivity(CategoryActivity.createIntent(getActivity(), "旅游", "lvyou", "", AreaUtil
					.getAreaName(getActivity()), ""));
			break;
		case R.id.layout_gouwu:
			startActivity(CategoryActivity.createIntent(getActivity(), "购物", "gouwu", "", AreaUtil
					.getAreaName(getActivity()), ""));
			break;
		case R.id.layout_dangao:
			startActivity(CategoryActivity.createIntent(getActivity(), "蛋糕", "meishi", "tiandian", AreaUtil
					.getAreaName(getActivity()), ""));
			break;
		case R.id.layout_yuzu:
			startActivity(CategoryActivity.createIntent(getActivity(), "浴足", "yule", "yuzuanmo", AreaUtil
					.getAreaName(getActivity()), ""));
			break;
		case R.id.layout_qinzi:
			startActivity(CategoryActivity.createIntent(getActivity(), "亲子", "shenghuo", "qinzi", AreaUtil
					.getAreaName(getActivity()), ""));
			break;
		case R.id.layout_sheying:
			startActivity(CategoryActivity.createIntent(getActivity(), "摄影", "shenghuo", "sheyingxiezhen", AreaUtil
					.getAreaName(getActivity()), ""));
			break;
		case R.id.layout_shenghuo:
			startActivity(CategoryActivity.createIntent(getActivity(), "生活", "shenghuo", "", AreaUtil
					.getAreaName(getActivity()), ""));
			break;
		}
	}

	/**
	 * Opens the detail screen for the tapped deal using its id.
	 */
	class DealItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			if (list == null || list.size() == 0)
				return;

			// position 0 is the list header, and a position past the deals is the footer
			if (position < 1 || position > list.size())
				return;
			// Row 1 maps to list index 0, because row 0 is the header.
			Deal d = list.get(position - 1);
			if (d != null) {
				startActivity(DealDetailActivity.createIntent(getActivity(), d.getId()));
			}
		}
	}

	/**
	 * Callback for every getData request. Non-null data goes to setDealData; null data shows the
	 * message Util gives for the error code. Either way it dismisses the loading dialog and ends
	 * both refresh indicators, so the pull animation never hangs.
	 */
	OnReceivedHandler<String> mHandler = new OnReceivedHandler<String>() {

		@Override
		public void onReceived(String data, int error) {
			if (data != null) {
				Log.e("requestResult", "request data = " + data);
				setDealData(data);
				// Turns off pull-up loading after any reply that carries data.
				view_pull.setPullLoadEnabled(false);
			} else {
				Util.myToast(getActivity(), Util.getErrorMsg(error));
			}

			if (loadingDialog != null)
				loadingDialog.dismiss();

			view_pull.onPullDownRefreshComplete();
			view_pull.onPullUpRefreshComplete();
			// Scroll-to-load stays off after every reply, matching initView.
			view_pull.setScrollLoadEnabled(false);

		}

	};

	/**
	 * Header refresh: resets to page 1 and clears the cached deals before fetching, so the cache
	 * does not show stale deals first.
	 */
	private PullToRefreshView.OnHeaderRefreshListener mDishOnHeaderRefreshListener = new PullToRefreshView.OnHeaderRefreshListener() {

		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			page = 1;
			LocalDataManage.clearDealData(getActivity());
			getData();
		}
	};

	/**
	 * Footer refresh: advances the page before fetching, and setDealData appends results for any
	 * page other than 1.
	 */
	private PullToRefreshView.OnFooterRefreshListener mDishOnFooterRefreshListener = new PullToRefreshView.OnFooterRefreshListener() {

		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			page++;

			getData();

		}
	};

	/**
	 * Shows cached deals right away so the list is not empty while waiting, then sends the
	 * request. If offline, it shows a toast, closes the dialog, ends the pull-down state and
	 * returns without a request.
	 */
	private void getData() {

		list = LocalDataManage.getAllDeal(getActivity());
		if (list != null && list.size() != 0) {
			setAdpater();
		}

		if (loadingDialog != null) {
		}

		// The request is skipped only when both connectivity checks report no connection.
		if (!Util.isNetworkConnected(getActivity()) && !Util.isWifiConnected(getActivity())) {
			Util.myToast(getActivity(), getResources().getString(R.string.msg_unnetwork_connected));
			if (loadingDialog != null)
				loadingDialog.dismiss();
			view_pull.onPullDownRefreshComplete();
			return;
		}

		// Request fields: action "index1", catalog and city ids 0, an empty keyword, the saved
		// user name and password, the fixed coordinates, the current page, and the position held
		// in LocalData.
		MainDataModel model = new MainDataModel();
		model.act = "index1";
		model.catalog_id = 0;
		model.city_id = 0;
		model.email = LoginUtil.getUserName(getActivity());
		model.keyword = "";
		model.m_latitude = latitude;
		model.m_longitude = longitude;
		// The page is 1 after a pull-down. Only the footer listener moves it forward.
		model.page = page;
		model.pwd = LoginUtil.getUserPassword(getActivity());

		model.lat = LocalData.latitude;
		model.lng = LocalData.longitude;

		mShop.MainData(model, mHandler);
	}

	/**
	 * A reply is accepted only when "return" is 1; optInt gives 0 when the key is missing or not a
	 * number. deal_list may be a JSON array, or an object keyed by index, used only when it is not
	 * an array. Every Deal gets -1 as its tenth constructor argument. Page 1 replaces list, and
	 * other pages add to it.
	 */
	private void setDealData(String data) {
		try {
			JSONObject dataJson = new JSONObject(data);

			int result_status = dataJson.optInt("return");
			if (result_status == 1) {
				JSONArray deal_list = dataJson.optJSONArray("deal_list");
				JSONObject dealObject = null;
				if (deal_list == null) {
					dealObject = dataJson.optJSONObject("deal_list");
				}

				// No deals in either form, or an empty array, leads to the toast in the else
				// branch.
				if ((deal_list != null && deal_list.length() != 0) || dealObject != null) {
					List<Deal> dList = new ArrayList<Deal>();
					if (deal_list != null && deal_list.length() > 0) {
						for (int i = 0; i < deal_list.length(); i++) {
							JSONObject obt = deal_list.optJSONObject(i);
							long id = obt.optLong("id");
							String name = obt.optString("name");
							String sub_name = obt.optString("sub_name");
							String icon = obt.optString("icon");
							String origin_price = obt.optString("origin_price");
							String current_price = obt.optString("current_price");
							int buy_count = obt.optInt("buy_count");
							int is_taday = obt.optInt("is_taday");
							String distance = obt.optString("distance");
							int booking = obt.optInt("booking");

							Deal model = new Deal(id, name, sub_name, icon, origin_price, current_price, buy_count, distance, is_taday,
									-1, booking);

							dList.add(model);
						}
					} else if (dealObject != null) {
						// deals keyed by index ("0", "1", ...) instead of an array
						for (int i = 0; i < 20; i++) {
							// Only keys "0" to "19" are read, and missing keys are skipped. An
							// object with keys "0", "1" and "5" gives three deals in that order,
							// and a key "20" would be ignored.
							JSONObject obt = dealObject.optJSONObject(i + "");
							if (obt != null) {
								long id = obt.optLong("id");
								String name = obt.optString("name");
								String sub_name = obt.optString("sub_name");
								String icon = obt.optString("icon");
								String origin_price = obt.optString("origin_price");
								String current_price = obt.optString("current_price");
								int buy_count = obt.optInt("buy_count");
								int is_taday = obt.optInt("is_taday");
								String distance = obt.optString("distance");
								int booking = obt.optInt("booking");
								Deal model = new Deal(id, name, sub_name, icon, origin_price, current_price, buy_count, distance,
										is_taday, -1, booking);
								dList.add(model);
							}
						}
					}
					// dList is never null here, so this only checks that at least one deal was
					// parsed.
					if (dList != null && dList.size() > 0) {
						// Page 1 replaces list and drops the old adapter, so setAdpater builds a
						// fresh one over the new deals.
						if (page == 1) {
							list = dList;
							adapter = null;
							setAdpater();
						} else {
							if (dList != null) {
								list.addAll(dList);
							} else {
								list = dList;
							}

							if (adapter != null) {
								adapter.list = dList;
								adapter.notifyDataSetChanged();
							} else {
								setAdpater();
							}

						}
						// Attaches the all-deals footer after a non-empty load. A pull-down
						// removes it before reloading.
						lv_deal.addFooterView(view_main_bottom);
						// Rewrites the cache with the whole current list, so the next getData
						// shows it before the reply arrives.
						LocalDataManage.clearDealData(getActivity());
						LocalDataManage.insertAllDeal(getActivity(), list);
					} else {
						// An empty result on a later page means the end of the data. On page 1
						// nothing is shown.
						if (page != 1)
							Util.myToast(getActivity(), "无更多数据了");
					}

				} else {
					Util.myToast(getActivity(), "暂无更多数据~");
				}
			} else {
				Util.myToast(getActivity(), "数据请求错误");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Util.myToast(getActivity(), "数据请求错误");
		}
	}

	/**
	 * Page sent with the next request. The value 1 makes setDealData replace list instead of
	 * extending it.
	 */
	private int page = 1;
	/**
	 * The adapter currently set on lv_deal. It is replaced on every setAdpater call and set to
	 * null before page-1 rebuilds.
	 */
	private MainDealAdpater adapter = null;

	/**
	 * Builds a new adapter over the current list on every call and installs it, so the field
	 * always tracks what lv_deal shows.
	 */
	private void setAdpater() {
		adapter = new MainDealAdpater(getActivity(), list);
		lv_deal.setAdapter(adapter);

	}

	/**
	 * The arrow points up while the dialog is open. Cancelling or picking an area swaps the arrow
	 * drawable again.
	 */
	private void selectCity() {
		showCDialog();
		iv_down.setImageResource(R.drawable.ic_up);
	}

	/**
	 * Creates a new dialog each time. show() runs before the window is changed because the custom
	 * content is set on the dialog's window. The window is pinned to the top, full width, 45 dp
	 * down; at density 3 that is 135 px. A tap outside cancels it, and the cancel listener
	 * restores the arrow.
	 */
	private void showCDialog() {
		alertDialog = new AlertDialog.Builder(getActivity()).create();
		LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_area, null);
		initDailog(view);
		alertDialog.show();

		Window w = alertDialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = (int) (45 * Util.getDensity(getActivity()));
		w.setAttributes(lp);
		w.setGravity(Gravity.TOP);
		w.setContentView(view);
		w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		alertDialog.setCanceledOnTouchOutside(true);

		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				iv_down.setImageResource(R.drawable.ic_down);
			}
		});

	}

	/**
	 * Wires the eleven entries with tags 1 to 11, in order, then highlights the one whose label
	 * equals the saved area. A saved label matching none of them leaves nothing highlighted.
	 */
	private void initDailog(LinearLayout view) {

		// These ids are looked up in the dialog view. The results are stored in layout_city1 and
		// tv_city1, apart from the fragment's own layout_city and tv_city.
		layout_city1 = (LinearLayout) view.findViewById(R.id.layout_city);
		layout_city1.setOnClickListener(new OnLayoutOnclick(1));
		layout_chengzhong = (LinearLayout) view.findViewById(R.id.layout_chengzhong);
		layout_chengzhong.setOnClickListener(new OnLayoutOnclick(2));
		layout_yufeng = (LinearLayout) view.findViewById(R.id.layout_yufeng);
		layout_yufeng.setOnClickListener(new OnLayoutOnclick(3));
		layout_liubei = (LinearLayout) view.findViewById(R.id.layout_liubei);
		layout_liubei.setOnClickListener(new OnLayoutOnclick(4));
		layout_liunan = (LinearLayout) view.findViewById(R.id.layout_liunan);
		layout_liunan.setOnClickListener(new OnLayoutOnclick(5));
		layout_liujiang = (LinearLayout) view.findViewById(R.id.layout_liujiang);
		layout_liujiang.setOnClickListener(new OnLayoutOnclick(6));
		layout_liucheng = (LinearLayout) view.findViewById(R.id.layout_liucheng);
		layout_liucheng.setOnClickListener(new OnLayoutOnclick(7));
		layout_luzai = (LinearLayout) view.findViewById(R.id.layout_luzai);
		layout_luzai.setOnClickListener(new OnLayoutOnclick(8));
		layout_rongan = (LinearLayout) view.findViewById(R.id.layout_rongan);
		layout_rongan.setOnClickListener(new OnLayoutOnclick(9));
		layout_sanjiang = (LinearLayout) view.findViewById(R.id.layout_sanjiang);
		layout_sanjiang.setOnClickListener(new OnLayoutOnclick(10));
		layout_rongshui = (LinearLayout) view.findViewById(R.id.layout_rongshui);
		layout_rongshui.setOnClickListener(new OnLayoutOnclick(11));

		tv_city1 = (TextView) view.findViewById(R.id.tv_city);
		tv_chengzhong = (TextView) view.findViewById(R.id.tv_chengzhong);
		tv_yufeng = (TextView) view.findViewById(R.id.tv_yufeng);
		tv_liubei = (TextView) view.findViewById(R.id.tv_liubei);
		tv_liunan = (TextView) view.findViewById(R.id.tv_liunan);
		tv_liujiang = (TextView) view.findViewById(R.id.tv_liujiang);
		tv_liucheng = (TextView) view.findViewById(R.id.tv_liucheng);
		tv_luzai = (TextView) view.findViewById(R.id.tv_luzai);
		tv_rongan = (TextView) view.findViewById(R.id.tv_rongan);
		tv_sanjiang = (TextView) view.findViewById(R.id.tv_sanjiang);
		tv_rongshui = (TextView) view.findViewById(R.id.tv_rongshui);

		String area = AreaUtil.getArea(getActivity());
		if (area.equals("柳州")) {
			layout_city1.setBackgroundResource(R.drawable.city_select_shape_bg);
			tv_city1.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
		} else if (area.equals("城中区")) {
			layout_chengzhong.setBackgroundResource(R.drawable.city_select_shape_bg);
			tv_chengzhong.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
		} else if (area.equals("鱼峰区")) {
			layout_yufeng.setBackgroundResource(R.drawable.city_select_shape_bg);
			tv_yufeng.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
		} else if (area.equals("柳北区")) {
			layout_liubei.setBackgroundResource(R.drawable.city_select_shape_bg);
			tv_liubei.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
		} else if (area.equals("柳南区")) {
			layout_liunan.setBackgroundResource(R.drawable.city_select_shape_bg);
			tv_liunan.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
		} else if (area.equals("柳江县")) {
			layout_liujiang.setBackgroundResource(R.drawable.city_select_shape_bg);
			tv_liujiang.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
		} else if (area.equals("柳城县")) {
			layout_liucheng.setBackgroundResource(R.drawable.city_select_shape_bg);
			tv_liucheng.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
		} else if (area.equals("鹿寨县")) {
			layout_luzai.setBackgroundResource(R.drawable.city_select_shape_bg);
			tv_luzai.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
		} else if (area.equals("融安县")) {
			layout_rongan.setBackgroundResource(R.drawable.city_select_shape_bg);
			tv_rongan.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
		} else if (area.equals("三江县")) {
			layout_sanjiang.setBackgroundResource(R.drawable.city_select_shape_bg);
			tv_sanjiang.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
		} else if (area.equals("融水县")) {
			layout_rongshui.setBackgroundResource(R.drawable.city_select_shape_bg);
			tv_rongshui.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
		}

	}

	/**
	 * tag picks which of the eleven entries was tapped. Every entry is reset to normal before the
	 * chosen one is highlighted, so only one is ever marked. The pick is saved through AreaUtil,
	 * shown in the header label, and the dialog is closed.
	 */
	class OnLayoutOnclick implements View.OnClickListener {
		private int tag;

		public OnLayoutOnclick(int tag) {
			this.tag = tag;
		}

		@Override
		public void onClick(View v) {
			// 清空选择
			layout_city1.setBackgroundResource(R.drawable.city_shape_bg);
			tv_city1.setTextColor(getResources().getColor(R.color.mian_bottom_text_normal));
			layout_chengzhong.setBackgroundResource(R.drawable.city_shape_bg);
			tv_chengzhong.setTextColor(getResources().getColor(R.color.mian_bottom_text_normal));
			layout_yufeng.setBackgroundResource(R.drawable.city_shape_bg);
			tv_yufeng.setTextColor(getResources().getColor(R.color.mian_bottom_text_normal));
			layout_liubei.setBackgroundResource(R.drawable.city_shape_bg);
			tv_liubei.setTextColor(getResources().getColor(R.color.mian_bottom_text_normal));
			layout_liunan.setBackgroundResource(R.drawable.city_shape_bg);
			tv_liunan.setTextColor(getResources().getColor(R.color.mian_bottom_text_normal));
			layout_liujiang.setBackgroundResource(R.drawable.city_shape_bg);
			tv_liujiang.setTextColor(getResources().getColor(R.color.mian_bottom_text_normal));
			layout_liucheng.setBackgroundResource(R.drawable.city_shape_bg);
			tv_liucheng.setTextColor(getResources().getColor(R.color.mian_bottom_text_normal));
			layout_luzai.setBackgroundResource(R.drawable.city_shape_bg);
			tv_luzai.setTextColor(getResources().getColor(R.color.mian_bottom_text_normal));
			layout_rongan.setBackgroundResource(R.drawable.city_shape_bg);
			tv_rongan.setTextColor(getResources().getColor(R.color.mian_bottom_text_normal));
			layout_sanjiang.setBackgroundResource(R.drawable.city_shape_bg);
			tv_sanjiang.setTextColor(getResources().getColor(R.color.mian_bottom_text_normal));
			layout_rongshui.setBackgroundResource(R.drawable.city_shape_bg);
			tv_rongshui.setTextColor(getResources().getColor(R.color.mian_bottom_text_normal));

			switch (tag) {
			case 1:// 柳州
				layout_city1.setBackgroundResource(R.drawable.city_select_shape_bg);
				tv_city1.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
				// The first entry saves an empty second value; each other entry saves a lowercase
				// key with its label. AreaUtil is where later category intents read the area from.
				AreaUtil.writeAreaInfo(getActivity(), "柳州", "");
				tv_city.setText("柳州");
				break;
			case 2:// 城中区
				layout_chengzhong.setBackgroundResource(R.drawable.city_select_shape_bg);
				tv_chengzhong.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
				AreaUtil.writeAreaInfo(getActivity(), "城中区", "chengzhongqu");
				tv_city.setText("城中区");
				break;

			case 3:// 鱼峰区
				layout_yufeng.setBackgroundResource(R.drawable.city_select_shape_bg);
				tv_yufeng.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
				AreaUtil.writeAreaInfo(getActivity(), "鱼峰区", "yufengqu");
				tv_city.setText("鱼峰区");
				break;

			case 4:// 柳北区
				layout_liubei.setBackgroundResource(R.drawable.city_select_shape_bg);
				tv_liubei.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
				AreaUtil.writeAreaInfo(getActivity(), "柳北区", "liubeiqu");
				tv_city.setText("柳北区");
				break;
			case 5:// 柳南区
				layout_liunan.setBackgroundResource(R.drawable.city_select_shape_bg);
				tv_liunan.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
				AreaUtil.writeAreaInfo(getActivity(), "柳南区", "liunanqu");
				tv_city.setText("柳南区");
				break;
			case 6:// 柳江县
				layout_liujiang.setBackgroundResource(R.drawable.city_select_shape_bg);
				tv_liujiang.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
				AreaUtil.writeAreaInfo(getActivity(), "柳江县", "liujiang");
				tv_city.setText("柳江县");
				break;
			case 7:// 柳城县
				layout_liucheng.setBackgroundResource(R.drawable.city_select_shape_bg);
				tv_liucheng.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
				AreaUtil.writeAreaInfo(getActivity(), "柳城县", "liucheng");
				tv_city.setText("柳城县");
				break;
			case 8:// 鹿寨县
				layout_luzai.setBackgroundResource(R.drawable.city_select_shape_bg);
				tv_luzai.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
				AreaUtil.writeAreaInfo(getActivity(), "鹿寨县", "luzhai");
				tv_city.setText("鹿寨县");
				break;
			case 9:// 融安县
				layout_rongan.setBackgroundResource(R.drawable.city_select_shape_bg);
				tv_rongan.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
				AreaUtil.writeAreaInfo(getActivity(), "融安县", "rongan");
				tv_city.setText("融安县");
				break;
			case 10:// 三江县
				layout_sanjiang.setBackgroundResource(R.drawable.city_select_shape_bg);
				tv_sanjiang.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
				AreaUtil.writeAreaInfo(getActivity(), "三江县", "sanjiang");
				tv_city.setText("三江县");
				break;
			case 11:// 融水县
				layout_rongshui.setBackgroundResource(R.drawable.city_select_shape_bg);
				tv_rongshui.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
				AreaUtil.writeAreaInfo(getActivity(), "融水县", "rongshui");
				tv_city.setText("融水县");
				break;
			}

			// Closes the dialog for every tag. A tag outside 1 to 11 would only clear the
			// highlights.
			alertDialog.dismiss();
			iv_down.setImageResource(R.drawable.ic_dowm);
		}
	}

	/**
	 * The host must call this before the map icon is tapped, since onClick uses listnear directly.
	 */
	public void setMoreShopListnear(MoreShopListnear listnear) {
		this.listnear = listnear;
	}

	/**
	 * Single callback that lets the host react to the map icon.
	 */
	public interface MoreShopListnear {
		void setSeedMore(boolean b);
	}

	/**
	 * Pull-down removes the footer, resets to page 1 and fetches, and setDealData adds the footer
	 * back after a non-empty load. Pull-up does nothing here.
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> MyOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			lv_deal.removeFooterView(view_main_bottom);
			page = 1;
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		}

	};

}
