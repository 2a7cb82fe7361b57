/*
 * Shows a paged, pull-to-refresh list of deals grouped by supplier, filtered by category, area,
 * sort order, price range and usability. Filter fields such as cateid, ctypeid, qid, type, price
 * and canuse are shared state: intent extras, popup taps and the filter panel change them, and
 * getData copies them into one request sent through the IShop API. The response arrives in
 * mHandler and goes to setDealData. setDealData parses it into the category and area menus and
 * into a flat list of deals for the adapter, then decides whether more pages may be loaded. Any
 * change of filter or location sets page back to 1, so the list is rebuilt rather than appended
 * to.
 */
package com.lz.liutuan.android.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.lz.liutuan.R;
import com.lz.liutuan.android.adapter.CateDealAdpater;
import com.lz.liutuan.android.adapter.CategoryListAdapter;
import com.lz.liutuan.android.adapter.SecondCategoryListAdapter;
import com.lz.liutuan.android.adapter.TypeAdapter;
import com.lz.liutuan.android.app.BaiduLocManager;
import com.lz.liutuan.android.common.PullToRefreshView;
import com.lz.liutuan.android.common.refresh.PullToRefreshBase;
import com.lz.liutuan.android.common.refresh.PullToRefreshListView;
import com.lz.liutuan.android.http.api.mgr.EngineITF;
import com.lz.liutuan.android.http.api.mgr.OnReceivedHandler;
import com.lz.liutuan.android.http.client.IShop;
import com.lz.liutuan.android.http.client.param.NearlyDataModel;
import com.lz.liutuan.android.utils.AreaUtil;
import com.lz.liutuan.android.utils.LocalData;
import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.utils.Util;
import com.lz.liutuan.android.view.model.Deal;
import com.lz.liutuan.android.view.model.FirstCondition;
import com.lz.liutuan.android.view.model.GoodList;
import com.lz.liutuan.android.view.model.HotKeyword;
import com.lz.liutuan.android.view.model.Location;
import com.lz.liutuan.android.view.model.NearGood;
import com.lz.liutuan.android.view.model.SecondCondition;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields marked public hold the current query, and getData reads them at send time, so a change
 * takes effect only on the next request.
 */
@SuppressLint("NewApi") 
public class CategoryActivity3 extends Activity implements View.OnClickListener {

	/**
	 * Pull-to-refresh wrapper whose inner ListView, lv_deal, shows the deals below the
	 * view_condition header.
	 */
	private PullToRefreshListView view_pull;
	/**
	 * Service proxy obtained once; every list request goes through its NearlyData call, with
	 * mHandler receiving the reply.
	 */
	private IShop mShop = EngineITF.get(IShop.class);
	private List<Deal> list = null;
	/**
	 * Adapter for the first-level popup list, built on the first popup and reused afterwards by
	 * swapping its itemList.
	 */
	private CategoryListAdapter cla = null;

	// 查询参数
	public long city_id = 0;  // 城市id与商圈id区分开来
	/**
	 * Area filter sent as qid; getIntentData fills it from the CATEGORY extra and the area popup
	 * sets it to the tapped item's uname.
	 */
	public String qid = "";
	/**
	 * Category filter. The category popup clears it when its first, synthetic entry is picked; a
	 * suffix check on it in getData also turns on is_today.
	 */
	public String cateid = "";
	/**
	 * Second-level category filter. It is cleared whenever a first-level category is tapped, so a
	 * stale subcategory is not sent with a new parent.
	 */
	public String ctypeid = "";
	public String keyword = "";
	/** 排序类型 */
	public int type = 1;
	/** 价格 */
	public String price = "0";
	/**
	 * One-based page requested next. getData reads it, and page 1 also clears the end-of-list
	 * footer and causes setAdpater to start a fresh list.
	 */
	public int page = 1;
	// The last page that loaded. A pull-up asks for the one after it, whatever a failed load or a
	// popup closed without a choice left in page.
	private int loadedPage = 0;
	/**
	 * Set to 1 or 2 by the two checkboxes and sent as model.canuse. It stays 0 until one of them
	 * is first toggled.
	 */
	public int canuse = 0; // 是否可用
	public String email;
	public String pwd;

	// 相关控件
	private LinearLayout layout_back;
	private Button btn_finish;
	/**
	 * iv1 to iv4 are the arrow icons of the four filter tabs; each is switched to the active icon
	 * when its popup opens and reset by setPopueImage.
	 */
	private ImageView iv_search, iv1, iv2, iv3, iv4, iv_fresh;
	private LinearLayout layout_parent, popupLayout, popupType, popupSelect, layout_no_data;
	private RelativeLayout layout_navigation;
	/**
	 * A single reference shared by all three popups. Each show method replaces it, so dismiss
	 * calls act on whichever popup was opened last.
	 */
	private PopupWindow mPopWin;
	private TextView tv_title, tv_category, tv_area, tv_distance, tv_select, tv_address;
	private FrameLayout flChild;
	private RelativeLayout layout_category, layout_area, layout_distance, layout_select;

	/**
	 * lv_category and lv_child are the two columns of the category/area popup, lv_type is the sort
	 * list, and lv_deal is the list inside view_pull.
	 */
	private ListView lv_category, lv_child, lv_type, lv_deal;

	// 定位相关
	private LocationClient mLocationClient;
	// 团购筛选
	private CheckBox cb_yuyue, cb_tongyong;
	/**
	 * Price options in the filter panel. Tapping one only stores a price string; the request is
	 * sent when btn_finish is pressed.
	 */
	private TextView tv_buxian, tv_50, tv_100, tv_200, tv_300, tv_300_up;

	// 选择菜单定义
	private List<FirstCondition> listCity = null;
	/**
	 * Menus rebuilt from each successful response by setCondition. They are null until the first
	 * such response, and showPopupWindow then shows nothing.
	 */
	private List<FirstCondition> listCategory = null;
	private List<SecondCondition> listSecond = null;
	/**
	 * Label of the selected area. initView replaces the initial value with AreaUtil's stored area.
	 */
	private String currentCity = "全城";
	private String currentCategory = "全部分类";
	private String currentType = "全城"; 

	// 筛选条件头部视图
	private View view_condition;

	/**
	 * Sort labels whose one-based index is the sort code sent as type. For example, the sixth
	 * label, at position 5, gives type 6.
	 */
	private String types[] = { "默认排序", "距离远近", "评价最高", "最新发布", "销量最高", "价格最低", "价格最高" };
	// 列表底部视图
	private View bottomView = null;
	/**
	 * Receives the reply to each NearlyData call. A non-null body is parsed; a null body shows the
	 * mapped error message, ends both refresh animations and turns off scroll loading until a
	 * later success turns it back on.
	 */
	OnReceivedHandler<String> mHandler = new OnReceivedHandler<String>() {

		public void onReceived(String data, int error) {
			if (data != null) { 
				Log.e("requestResult","request data = "+data);
				// 成功
				setDealData(data);
			} else {
				Util.myToast(CategoryActivity3.this, Util.getErrorMsg(error));
				view_pull.onPullDownRefreshComplete();
				view_pull.onPullUpRefreshComplete();
				view_pull.setScrollLoadEnabled(false);
				setLastUpdateTime();	
			}
		}
	};

	/**
	 * Flat list of every deal shown, across all suppliers. DealItemClickListener indexes into it,
	 * and setAdpater appends to it or replaces it.
	 */
	private List<GoodList> gList = null;
	private CateDealAdpater dealAdapter = null;
	
	/**
	 * getIntentData must run before initView, because initView copies currentCategory into the
	 * title and starts the first refresh, which sends the intent's filters.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_list);
		getIntentData();
		initView();
		
	}

	/**
	 * Binds all views and listeners. It inflates the three popup layouts once so they can be
	 * reused each time a popup opens, and adds view_condition as the list's single header view.
	 */
	private void initView() {
		view_pull = (PullToRefreshListView)findViewById(R.id.view_pull); 
		// 设置是否可以下拉刷新
		view_pull.setPullLoadEnabled(true); 
		setLastUpdateTime();
		// Starts a pull-down refresh at once, which loads page 1 with the intent's filters.
		view_pull.doPullRefreshing(true, 0);
		view_pull.setOnRefreshListener(MyOnRefreshListener);
		view_condition = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.view_condition, null); 
		
		layout_no_data = (LinearLayout)findViewById(R.id.layout_no_data);
		layout_category = (RelativeLayout) findViewById(R.id.layout_category);
		layout_area = (RelativeLayout) findViewById(R.id.layout_area);
		layout_distance = (RelativeLayout) findViewById(R.id.layout_distance);
		layout_select = (RelativeLayout) findViewById(R.id.layout_select);
		layout_parent = (LinearLayout) findViewById(R.id.layout_parent);
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setVisibility(View.VISIBLE);
		layout_back.setOnClickListener(this);
		layout_category.setOnClickListener(this);
		layout_area.setOnClickListener(this);
		layout_distance.setOnClickListener(this);
		layout_select.setOnClickListener(this);

		tv_category = (TextView) findViewById(R.id.tv_category);
		tv_area = (TextView) findViewById(R.id.tv_area);
		currentCity = AreaUtil.getArea(this);
		// When the stored area equals that one literal city name, the tab shows the same default
		// label as currentType instead.
		tv_area.setText(currentCity.equals("柳州")?"全城":currentCity);
		tv_distance = (TextView) findViewById(R.id.tv_dictance);
		tv_select = (TextView) findViewById(R.id.tv_select);

		tv_address = (TextView)view_condition.findViewById(R.id.tv_address);
		tv_address.setText(LocalData.address);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(currentCategory);
		tv_category.setText(currentCategory);

		popupLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_category, null);
		popupType = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_type, null);
		popupSelect = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_select, null);

		lv_category = (ListView) popupLayout.findViewById(R.id.lv_category);
		lv_child = (ListView) popupLayout.findViewById(R.id.lv_child);
		flChild = (FrameLayout) popupLayout.findViewById(R.id.child_lay);

		lv_type = (ListView) popupType.findViewById(R.id.lv_type);

		lv_deal = view_pull.getRefreshableView();
		
		lv_deal.addHeaderView(view_condition);
		lv_deal.setOnItemClickListener(new DealItemClickListener());

		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		iv3 = (ImageView) findViewById(R.id.iv3);
		iv4 = (ImageView) findViewById(R.id.iv4);

		layout_navigation = (RelativeLayout)view_condition.findViewById(R.id.layout_navigation);
		layout_navigation.setOnClickListener(this);

		iv_fresh = (ImageView)view_condition.findViewById(R.id.iv_fresh);

		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);

		// 筛选控件操作
		cb_yuyue = (CheckBox)popupSelect.findViewById(R.id.cb_yuyue);
		// The two checkboxes are kept as a pair. Checking one unchecks the other, and unchecking
		// one checks the other. The nested callback runs first and the outer assignment last, so
		// canuse always ends at the value of the box that was tapped.
		cb_yuyue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					cb_tongyong.setChecked(false);
					// 1为接受预约的
					canuse = 1;
				} else {
					cb_tongyong.setChecked(true);
					canuse = 2;
				}

			}
		});
		cb_tongyong = (CheckBox)popupSelect.findViewById(R.id.cb_tongyong);
		cb_tongyong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					cb_yuyue.setChecked(false);
					// 2为可随时使用的
					canuse = 2;
				} else {
					cb_yuyue.setChecked(true);
					// 1为接受预约的
					canuse = 1;
				}

			}
		});
		tv_buxian = (TextView)popupSelect.findViewById(R.id.tv_buxian);
		tv_50 = (TextView)popupSelect.findViewById(R.id.tv_50);
		tv_100 = (TextView)popupSelect.findViewById(R.id.tv_100);
		tv_200 = (TextView)popupSelect.findViewById(R.id.tv_200);
		tv_300 = (TextView)popupSelect.findViewById(R.id.tv_300);
		tv_300_up = (TextView)popupSelect.findViewById(R.id.tv_300_up);
		btn_finish = (Button)popupSelect.findViewById(R.id.btn_finish);

		tv_buxian.setOnClickListener(this);
		tv_50.setOnClickListener(this);
		tv_100.setOnClickListener(this);
		tv_200.setOnClickListener(this);
		tv_300.setOnClickListener(this);
		tv_300_up.setOnClickListener(this);
		btn_finish.setOnClickListener(this);

		// Footer shown at the end of the list. It is added when no further page is expected and
		// removed before any page-1 request.
		bottomView = Util.getFooterEndView(this);
	}

	/**
	 * Sets the pull header's last-update label to the current time. It is called after each
	 * completed load and after a failed reply.
	 */
	private void setLastUpdateTime()
	{
		String text = formatDateTime(System.currentTimeMillis());
		view_pull.setLastUpdatedLabel(text);
	} 

	@SuppressLint("SimpleDateFormat")
	private String formatDateTime(long time)
	{
		if (0 == time)
		{
			return "";
		}
		// A new formatter is made on each call, giving month-day hour:minute, for example 03-07
		// 14:05. A time of 0 returns an empty label instead.
		SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		return mDateFormat.format(new Date(time));
	}
	
	/** 
	 * 显示popupwindow
	 * @param width
	 * @param height
	 * @param tag == 0 展示分类信息
	 * @param tag == 1　展示城区数据
	 * tag 标识　popupwindow 的展示类型
	 * @param categoryData
	 */ 
	private void showPopupWindow(int width, int height, final int tag, final List<FirstCondition> categoryData) {
		// Hides the second column until a first-level item with children is tapped, so children
		// left from an earlier opening are not shown.
		flChild.setVisibility(View.INVISIBLE); 
		// With no menu data yet, nothing is shown, and the tab stays highlighted until the user
		// touches the screen.
		if (categoryData == null || categoryData.size() == 0) {
		} else {
			if (cla == null) {
				cla = new CategoryListAdapter(CategoryActivity3.this, categoryData);
				lv_category.setAdapter(cla);
			} else {
				cla.itemList = categoryData;
				cla.notifyDataSetChanged();
			}
			// Popup height is two thirds of layout_parent's height; for example, 900 px gives 600.
			// Passing true makes it focusable, and the background drawable lets a tap outside
			// dismiss it.
			mPopWin = new PopupWindow(popupLayout, width, height * 2 / 3, true);
			mPopWin.setBackgroundDrawable(new BitmapDrawable());
			mPopWin.setOnDismissListener(mOnDismissListener);
			// 设置popwindow的位置
			if (tag == 0) {
				mPopWin.showAsDropDown(layout_category, 5, 1);
			} else if (tag == 1) {
				mPopWin.showAsDropDown(layout_area, 5, 1);
			}
			mPopWin.update();
			// Listeners are attached on every opening so they capture this call's tag and
			// categoryData; a tap then edits either the category fields (tag 0) or the area fields
			// (tag 1).
			lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 获取子条件
					// 如果有二级条件,则展示二级条件界面，否则重新获取数据列表
					listSecond = categoryData.get(position).getList();
					final String name = categoryData.get(position).getUname();
					if (tag == 0) {
						ctypeid = "";
						// Position 0 is the synthetic entry that setCondition puts first, so
						// picking it clears cateid; the area branch instead stores the uname of
						// any position, including 0.
						if (position == 0) {
							cateid = "";
						} else {
							cateid = name;
						}
					} else {
						qid = name;
					}
					// An item with children opens the second column and waits for a second tap. An
					// item without children updates the labels, closes the popup and reloads at
					// once.
					if (listSecond != null && listSecond.size() > 0) {
						// 展示二级条件
						flChild.setVisibility(View.VISIBLE);
						SecondCategoryListAdapter childcla = new SecondCategoryListAdapter(
								CategoryActivity3.this, listSecond);
						lv_child.setAdapter(childcla);
						childcla.notifyDataSetChanged();
					} else {
						// 获取新数据列表
						if (tag == 0) {
							currentCategory = categoryData.get(position).getName();
							tv_category.setText(currentCategory);
							tv_title.setText(currentCategory);
						} else if (tag == 1) {
							currentCity = categoryData.get(position).getName();
							tv_area.setText(currentCity);
						}
						if (mPopWin != null) {
							mPopWin.dismiss();
							// setConditionTextColor also resets page to 1, so the getData that
							// follows loads a fresh first page.
							setConditionTextColor();
							setPopueImage();
						}
						getData();
					}

				}
			});

			lv_child.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Overrides the first-level choice with the child's name and uname. The reload
					// happens even when listSecond is empty, using the fields set by the
					// first-level tap.
					if (listSecond != null && listSecond.size() > 0) {
						SecondCondition c = listSecond.get(position);
						if (tag == 0) {
							currentCategory = c.getName();
							tv_category.setText(currentCategory);
							tv_title.setText(currentCategory);
							ctypeid = c.getUname();
						} else if (tag == 1) {
							currentCity = c.getName();
							tv_area.setText(currentCity);
							qid = c.getUname();
						}
					}
					getData();
					if (mPopWin != null) {
						mPopWin.dismiss();
						setConditionTextColor();
						setPopueImage();
					}
				}
			});
		}
	}

	/**
	 * Shows the sort popup below the distance tab. types is a fixed, non-empty array, so the popup
	 * always opens.
	 */
	private void showTypePopupWindow(int width, int height) {
		if (types == null || types.length == 0) {
		} else {
			TypeAdapter adapter = new TypeAdapter(this, types);
			lv_type.setAdapter(adapter);
			mPopWin = new PopupWindow(popupType, width, height * 2 / 3, true);
			mPopWin.setBackgroundDrawable(new BitmapDrawable());
			mPopWin.showAsDropDown(layout_distance, 5, 1);
			mPopWin.setOnDismissListener(mOnDismissListener);
			mPopWin.update();
			lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 获取新数据列表
					// 这是类型 1.默认排序　2.距离最近　３．评价最高　４．最新发布　５.销量最高　６.价格最低　７.价格最高
					type = position + 1;
					currentType = types[position];
					tv_distance.setText(currentType);
					getData();
					if (mPopWin != null) {
						mPopWin.dismiss();
						setConditionTextColor();
						setPopueImage();
					}
				}
			});
		}
	}

	private void showSelectPopupWindow(int width, int height) {
		// 仅显示筛选窗口,不调用接口
		
		mPopWin = new PopupWindow(popupSelect, width, (int)(240*Util.getDensity(this)), true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(layout_select, 5, 1);
		mPopWin.setOnDismissListener(mOnDismissListener);
		mPopWin.update();
	}

	/**
	 * Builds one request from the current filter fields and login data and sends it
	 * asynchronously; the result arrives in mHandler. Either kind of connection is enough to send.
	 */
	private void getData() {
		// With no connection, no request is sent and the refresh indicators are completed.
		if (Util.isNetworkConnected(this) || Util.isWifiConnected(this)) {
			if(page ==1) {
				// 第一页时移除底部视图
				lv_deal.removeFooterView(bottomView);	
			}
			// 请求参数：
			NearlyDataModel model = new NearlyDataModel();
			// act:请求URL接口地址
			model.act = "type_search";
			// cateid:分类ID等式请求所传入ID传入cateid,否除传入ctypeid
			model.cateid = cateid;
			// city_id:城区ID
			model.city_id = city_id;
			// email:网站用户登录注册邮箱
			model.email = LoginUtil.getUserName(this);
			// keyword:搜索关键词
			model.keyword = keyword;
			// page:请求位置，默认为1,逐页加一
			model.page = page;
			// pwd:网站用户登录注册密码
			model.pwd = LoginUtil.getUserPassword(this);
			// lat:百度地图纬度
			model.lat = LocalData.latitude;
			// lng:百度地图经度
			model.lng = LocalData.longitude;
			// price:价格查询
			model.price = price;
			// type:排序查询参数
			model.type = type;
			// ctypeid:分类ID等式请求所传入ID传入cateid,否除传入ctypeid
			model.ctypeid = ctypeid;
			// qid:二级城区ID
			model.qid = qid;
			// canuse:0则无此限制
			model.canuse = canuse;

			// Adds the today-only flag only when cateid ends with that literal suffix; otherwise
			// is_today keeps the model's default.
			if (cateid.endsWith("jinrixindan")) {
				model.is_today = 1;
			}
			mShop.NearlyData(model, mHandler);

		} else {
			Util.myToast(this, getResources().getString(R.string.msg_unnetwork_connected));
			// Without this, the spinner started by the pull gesture would keep running, since no
			// reply will come.
			view_pull.onPullDownRefreshComplete();
			view_pull.onPullUpRefreshComplete();
		}
	}

	/** 
	 * popupwindow 显示消失监听
	 */ 
	private PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			setPopueImage();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			// Closes the reply handler when the activity is destroyed.
			mHandler.doClose();
		}
	}

	private PullToRefreshBase.OnRefreshListener<ListView> MyOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() 
	{
		// A pull down always restarts from page 1, and setAdpater replaces the list rather than
		// adding to it.
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) 
		{
			// 下啦应该更新page=1
			page = 1;
			getData();
		}

		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) 
		{ 
			page = loadedPage + 1;
			getData();
		} 
	}; 


	/**
	 * Same paging as MyOnRefreshListener, for the PullToRefreshView widget: a header refresh
	 * restarts at page 1 and a footer refresh adds one to page.
	 */
	private PullToRefreshView.OnHeaderRefreshListener mDishOnHeaderRefreshListener = new PullToRefreshView.OnHeaderRefreshListener() {

		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			page = 1;
			getData();
		}
	};

	private PullToRefreshView.OnFooterRefreshListener mDishOnFooterRefreshListener = new PullToRefreshView.OnFooterRefreshListener() {

		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			page += 1;
			getData();
		}
	};

	/**
	 * Extra keys shared by createIntent and getIntentData; the bundle travels under BundleName.
	 * Note that CATEGORY carries qid and UNAME carries cateid.
	 */
	private static String BundleName = "Category";
	private static String CITY = "CITY";
	private static String UNAME = "uName";
	private static String CATEGORY = "CATEGORY";
	private static String CTYPEID = "CTYPEID";
	private static String KEYWORD = "keyword";
	private static String TITLE = "TITLE";

	/**
	 * Empty or missing extras leave the field defaults in place, except keyword, which is copied
	 * as is and can become null if the extra is absent.
	 */
	private void getIntentData() { 
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra(BundleName);
		if (bundle != null) {
			if (!TextUtils.isEmpty(bundle.getString(CATEGORY))) {
				qid = bundle.getString(CATEGORY); 
			}
			if (!TextUtils.isEmpty(bundle.getString(UNAME))) {
				cateid = bundle.getString(UNAME);
			}
			if (!TextUtils.isEmpty(bundle.getString(CTYPEID))) {
				ctypeid = bundle.getString(CTYPEID); 
			}
			if (!TextUtils.isEmpty(bundle.getString(TITLE))) {
				currentCategory = bundle.getString(TITLE);
			}
			keyword = bundle.getString(KEYWORD);
		}
	}

	public static Intent createIntent(Context activity, String title, String cateid, String ctypeid, String qid,
			String keyword) {
		// createIntent targets this class. It writes the extras under the same keys that
		// getIntentData reads.
		Intent intent = new Intent(activity, CategoryActivity3.class);
		Bundle bundle = new Bundle();
		bundle.putString(CATEGORY, qid);
		bundle.putString(CTYPEID, ctypeid);
		bundle.putString(UNAME, cateid);
		bundle.putString(KEYWORD, keyword);
		bundle.putString(TITLE, title);
		intent.putExtra(BundleName, bundle);
		return intent;
	}
	
	
	private void setDealData(String data) {

		JSONObject dataJson;
		try {
			// Parses one reply. The menus and the page count are updated only when the status
			// check passes.
			dataJson = new JSONObject(data);
			// Only "return" equal to 1 is treated as success. Any other value shows a toast and
			// completes the refresh indicators.
			int result_status = dataJson.optInt("return");
			
			if (result_status ==1) { 
				loadedPage = page;
				
				// 存储列表数列,填充筛选菜单
				listCity = setCondition(dataJson, "bquan_list", "squan_list");
				listCategory = setCondition(dataJson, "bcate_list", "deal_cate_type");
				
				// This local list holds suppliers and hides the field gList, which holds the
				// flattened deals that setAdpater builds.
				List<NearGood> gList = setGoodData(dataJson);
				
				if(gList!=null&&gList.size()>0) {
					view_pull.setVisibility(View.VISIBLE);
					layout_no_data.setVisibility(View.GONE); 
					setAdpater(gList);
				} else 
				{
					// 如果是最后一页则
					if(page!=1) {
						view_pull.setPullLoadEnabled(false);
						view_pull.setHasMoreData(false);
						view_pull.setScrollLoadEnabled(false);
						lv_deal.addFooterView(bottomView);	
					}else {
						view_pull.setVisibility(View.GONE);
						layout_no_data.setVisibility(View.VISIBLE); 
					}
				}
				
				view_pull.onPullDownRefreshComplete();
				view_pull.onPullUpRefreshComplete(); 
				setLastUpdateTime();
				
			} else {
				Util.myToast(this, "数据请求错误");
				view_pull.onPullDownRefreshComplete();
				view_pull.onPullUpRefreshComplete();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Util.myToast(this, "数据请求错误");
			view_pull.onPullDownRefreshComplete();
			view_pull.onPullUpRefreshComplete();
		}

	}

	/**
	 * On page 1, or before any list exists, it starts a new list; otherwise it appends, so
	 * pull-ups add to what is already shown.
	 */
	private void setAdpater(List<NearGood> lists) {
		
		if(gList==null ||page==1) {
			gList = new ArrayList<GoodList>();	
		} 
		if(lists!=null&&lists.size()>0) {
			// Each supplier's deals are added in order, so list positions run through the deals of
			// the first supplier, then those of the second, and so on.
			for(int i=0; i<lists.size(); i++) {
				// 每个lists.get(i) 有含有自己的店铺名称,电话客服等信息
				gList.addAll(lists.get(i).getGoodList());
			}
		}
		
		if (dealAdapter==null) {
			dealAdapter = new CateDealAdpater(this, gList);
			lv_deal.setAdapter(dealAdapter);
		} else 
		{
			dealAdapter.list = gList;
			dealAdapter.notifyDataSetChanged();
		}
		//判断是否有更多数据,来设置能否加载更多和是否有更多数据
		if(lists!=null&&lists.size()==3) {
			view_pull.setScrollLoadEnabled(true);
			view_pull.setPullLoadEnabled(true);
			view_pull.setHasMoreData(true);
		}else 
		{
			view_pull.setScrollLoadEnabled(false);
			view_pull.setPullLoadEnabled(false);
			view_pull.setHasMoreData(false);
			lv_deal.addFooterView(bottomView);	
		}
	}

	/**
	 * Reads goods_list, whose suppliers are stored under the keys "0" to count-1 rather than as an
	 * array. A count of 3 reads keys "0", "1" and "2". It returns null when goods_list is missing
	 * or parsing throws, and the caller treats null like an empty list.
	 */
	private List<NearGood> setGoodData(JSONObject dataJson) {
		try {
			// 商品信息
			JSONObject ob = dataJson.optJSONObject("goods_list");
			if (ob == null) {
				return null;
			} else {
				List<NearGood> list = new ArrayList<NearGood>();
				int count = ob.optInt("count");
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						// Keys that are missing or not objects give null and are skipped, so the
						// result can hold fewer suppliers than count.
						NearGood good = setGoodData(ob, i + "");
						if (good != null) {
							list.add(good);
						}
					}
				}
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Builds one supplier and its deals from the object under key. A missing or empty deal_list
	 * gives a supplier with no deals, and optString and optInt fill absent fields with defaults.
	 */
	private NearGood setGoodData(JSONObject dataJson, String key) {
		try {
			JSONObject object = dataJson.optJSONObject(key); 
			if (object != null) {
				String supplier_name = object.optString("supplier_name");
				String area_name = object.optString("area_name");
				String distance = object.optString("distance");
				JSONArray deal_list = object.optJSONArray("deal_list");
				List<GoodList> list = new ArrayList<GoodList>();
				if (deal_list != null && deal_list.length() > 0) {
					for (int i = 0; i < deal_list.length(); i++) {
						JSONObject o = deal_list.optJSONObject(i);
						if (o != null) {
							long id = o.optLong("id");
							String name = o.optString("name");
							String sub_name = o.optString("sub_name");
							String icon = o.optString("icon");

							String origin_price = o.optString("origin_price");
							String current_price = o.optString("current_price");
							String buy_count = o.optString("buy_count");
							String dealDistance = o.optString("distance");
							int booking = o.optInt("booking");
							GoodList g = new GoodList(id, name, sub_name, icon, origin_price, current_price,
									buy_count, dealDistance, booking);
							list.add(g);
						}
					}
				}

				return new NearGood(supplier_name, area_name, distance, list, false);
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Parses hot_keywords into HotKeyword entries. An absent array gives an empty list, while an
	 * entry without a word object, or a word without is_hot, throws inside the loop and makes the
	 * whole result null.
	 */
	private List<HotKeyword> setHotKeyword(JSONObject dataJson) {
		try {
			List<HotKeyword> list = new ArrayList<HotKeyword>();
			JSONArray hot_keywords = dataJson.optJSONArray("hot_keywords");
			if (hot_keywords != null && hot_keywords.length() > 0) {
				for (int i = 0; i < hot_keywords.length(); i++) {
					JSONObject ob = hot_keywords.optJSONObject(i);
					if (ob != null) {
						JSONObject word = ob.getJSONObject("word");
						if (word != null) {
							HotKeyword key = new HotKeyword(word.optString("word"),word.getInt("is_hot"));
							list.add(key);
						}
					}
				}
				return list;
			} else {
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 返回城区及筛选条件
	private List<FirstCondition> setCondition(JSONObject dataJson, String fKey,
			String sKey) {
		try {
			List<FirstCondition> listBquan = new ArrayList<FirstCondition>();
			// 向listBquan 添加条件
			if(fKey.equals("bcate_list")) {
				FirstCondition b = new FirstCondition(0, "全部分类","quanbufenlei",0, null); 
				listBquan.add(b);	
			}else 
			{
				FirstCondition b = new FirstCondition(0, "全城","quancheng",0, null); 
				listBquan.add(b);
			}


			JSONArray bquan_list = dataJson.optJSONArray(fKey);
			if (bquan_list != null && bquan_list.length() > 0) {
				for (int i = 0; i < bquan_list.length(); i++) {
					JSONObject ob = bquan_list.optJSONObject(i);
					if (ob != null) {

						// The server's first entry is dropped, since the synthetic entry above
						// takes its place; a non-object entry at any index is also skipped.
						if (i == 0) {
							// 第一项不加入列表
						} else {
							String name = ob.optString("name");
							String uname = ob.optString("uname");
							long id = ob.optLong("id");
							int count = ob.optInt("count");

							List<SecondCondition> listSquan = new ArrayList<SecondCondition>();
							JSONArray squan_list = ob.optJSONArray(sKey);
							if (squan_list != null && squan_list.length() > 0) {
								for (int j = 0; j < squan_list.length(); j++) {
									JSONObject sb = squan_list.optJSONObject(j);
									if (sb != null) {
										String subName = sb.optString("name");
										String subUname = sb.optString("uname");
										long subId = sb.optLong("id");
										int subCount = sb.optInt("count");
										SecondCondition s = new SecondCondition(subId, subName, subUname, subCount);
										listSquan.add(s);
									}
								}
							}
							FirstCondition b = new FirstCondition(id, name, uname, count, listSquan);
							listBquan.add(b);
						}
					}
				}
				return listBquan;
			} else {
				return listBquan;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.iv_search:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		case R.id.layout_category:
			// 获取数据,显示popupwindow
			setConditionTextColor();
			tv_category.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
			iv1.setImageResource(R.drawable.ic_popup_active);
			showPopupWindow(layout_parent.getWidth(), layout_parent.getHeight(), 0, listCategory);
			break;
		case R.id.layout_area:
			setConditionTextColor();
			tv_area.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
			iv2.setImageResource(R.drawable.ic_popup_active);
			showPopupWindow(layout_parent.getWidth(), layout_parent.getHeight(), 1, listCity);
			break;
		case R.id.layout_distance:
			setConditionTextColor();
			tv_distance.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
			iv3.setImageResource(R.drawable.ic_popup_active);
			showTypePopupWindow(layout_parent.getWidth(), layout_parent.getHeight());
			break;
		case R.id.layout_select:
			setConditionTextColor();
			tv_select.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
			iv4.setImageResource(R.drawable.ic_popup_active);
			showSelectPopupWindow(layout_parent.getWidth(), layout_parent.getHeight());
			break;
			
		// Relocation starts the shared location client and asks the location manager to report to
		// myHandler, which updates the address and reloads the list.
		case R.id.layout_navigation:
			// 重新定位
			tv_address.setText("正在定位...");
			iv_fresh.setVisibility(View.GONE);
			initLocation();
			BaiduLocManager.location(myHandler);
			break;
			
		case R.id.tv_buxian:
			// 无限，50,100,200,300,300以上
			price = "0"; 
			setPriceTextBg();
			tv_buxian.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
			tv_buxian.setBackgroundResource(R.drawable.price_select_shape_bg);
			break;

		case R.id.tv_50: 
			price = "50";
			setPriceTextBg();
			tv_50.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
			tv_50.setBackgroundResource(R.drawable.price_select_shape_bg);
			break;
			
		case R.id.tv_100: 
			price = "50-100";
			setPriceTextBg();
			tv_100.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
			tv_100.setBackgroundResource(R.drawable.price_select_shape_bg);
			break;
		case R.id.tv_200: 
			price = "100-200";
			setPriceTextBg();
			tv_200.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
			tv_200.setBackgroundResource(R.drawable.price_select_shape_bg);
			break;
		case R.id.tv_300: 
			price = "200-300";
			setPriceTextBg();
			tv_300.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
			tv_300.setBackgroundResource(R.drawable.price_select_shape_bg);
			break; 
		case R.id.tv_300_up: 
			price = "300plus";
			setPriceTextBg();
			tv_300_up.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
			tv_300_up.setBackgroundResource(R.drawable.price_select_shape_bg);
			break;
		case R.id.btn_finish:
			// The dismiss path also sets page to 1 before getData, so the new price and usability
			// filters start from the first page.
			if (mPopWin != null) {
				mPopWin.dismiss();
				setConditionTextColor();
				setPopueImage();
			}
			getData();
			break;
		default:
			break;
		}
	}
	// 定位监听器
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			if(msg.what == 1)
			{
				Location loc = (Location) msg.obj;
				if (loc != null) 
				{
					LocalData.latitude = loc.Latitude;
					LocalData.longitude = loc.Longitude;
					LocalData.city = loc.cityName;
					LocalData.address = loc.address;
					tv_address.setText(loc.address);
					iv_fresh.setVisibility(View.VISIBLE);
					// A new position changes lat and lng in the next request, so the list is
					// reloaded from its first page.
					page = 1;
					getData();
				}
				// initLocation, run from the navigation click, sets mLocationClient before this
				// handler is used.
				mLocationClient.stop();
			} 
		}
	};
	/**
	 * Reuses the client held by BaiduLocManager, not a new one, and starts it.
	 */
	private void initLocation()
	{
		mLocationClient = BaiduLocManager.mLocationClient; 
		mLocationClient.start();  
	}
	/**
	 * Besides restoring the normal colour of the four tab labels, it sets page to 1. Every caller
	 * that opens or closes a popup therefore resets paging too.
	 */
	private void setConditionTextColor() {
		page = 1;
		tv_category.setTextColor(getResources().getColor(R.color.mian_bottom_text_normal));
		tv_area.setTextColor(getResources().getColor(R.color.mian_bottom_text_normal));
		tv_distance.setTextColor(getResources().getColor(R.color.mian_bottom_text_normal));
		tv_select.setTextColor(getResources().getColor(R.color.mian_bottom_text_normal));
	}

	/** 
	 * 重置价格选项样式
	 */ 
	private void setPriceTextBg() {
		tv_buxian.setTextColor(getResources().getColor(R.color.color_deal_gray));
		tv_buxian.setBackgroundColor(getResources().getColor(R.color.transparent));

		tv_50.setTextColor(getResources().getColor(R.color.color_deal_gray));
		tv_50.setBackgroundColor(getResources().getColor(R.color.transparent));

		tv_100.setTextColor(getResources().getColor(R.color.color_deal_gray));
		tv_100.setBackgroundColor(getResources().getColor(R.color.transparent));

		tv_200.setTextColor(getResources().getColor(R.color.color_deal_gray));
		tv_200.setBackgroundColor(getResources().getColor(R.color.transparent));

		tv_300.setTextColor(getResources().getColor(R.color.color_deal_gray));
		tv_300.setBackgroundColor(getResources().getColor(R.color.transparent));

		tv_300_up.setTextColor(getResources().getColor(R.color.color_deal_gray));
		tv_300_up.setBackgroundColor(getResources().getColor(R.color.transparent));
	}

	private void setPopueImage() {
		iv1.setImageResource(R.drawable.ic_popup_normal);
		iv2.setImageResource(R.drawable.ic_popup_normal);
		iv3.setImageResource(R.drawable.ic_popup_normal);
		iv4.setImageResource(R.drawable.ic_popup_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mPopWin != null && mPopWin.isShowing()) {
			setConditionTextColor();
			setPopueImage();
			mPopWin.dismiss();
		}
		return true;
	}

	// 监听deal list
	class DealItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) 
		{
			// Taps that arrive before any deals are loaded are ignored.
			if(gList == null || gList.size() == 0)
			{

			}
			else
			{
				// 列表带有头部视图,需减去头部数量
				int index = position - lv_deal.getHeaderViewsCount();
				if(index < 0 || index >= gList.size())
				{
					return;
				}
				GoodList g = gList.get(index);
				if(g != null)
				{
					// Opens the detail screen with the id of the tapped deal.
					startActivity(DealDetailActivity.createIntent(CategoryActivity3.this, g.getId())); 
				}
			}

		}

	}
}
