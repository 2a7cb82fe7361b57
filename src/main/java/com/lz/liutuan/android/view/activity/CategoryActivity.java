/*
 * Shows a pull-to-refresh list of suppliers and their deals, filtered by category, area, sort
 * order, price and coupon type, and reloads it from the shop API when a filter changes. The filter
 * state lives in fields such as cateid, ctypeid, qid, type, price, canuse, keyword and page, which
 * getData packs into a NearlyDataModel. The response comes back through mHandler to setDealData,
 * which parses the supplier list and also rebuilds the category and area lists used by the
 * drop-down popups. Tapping a filter header sets page back to 1 through setConditionTextColor, so
 * the request after a selection starts a fresh list, while a pull-up asks for the page after
 * loadedPage and appends it. The starting filters come from the bundle built by createIntent and
 * are read before the views are set up.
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
import com.lz.liutuan.android.adapter.CategoryListAdapter;
import com.lz.liutuan.android.adapter.NearGoodAdpater;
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
 * 分类页面
 */
@SuppressLint("NewApi")
public class CategoryActivity extends Activity implements View.OnClickListener {
	/**
	 * Key of the bundle extra that createIntent writes and getIntentData reads; the other key
	 * constants below name entries inside that bundle.
	 */
	private static String BundleName="Category";
	private static String CITY="CITY";
	private static String UNAME="uName";
	private static String CATEGORY="CATEGORY";
	private static String CTYPEID="CTYPEID";
	private static String KEYWORD="keyword";
	private static String TITLE="TITLE";
	private View mView;
	private PullToRefreshListView view_pull;//下拉刷新显示控件
	private ListView lv_deal;//listview是pullfreshlistView中的内容
	/**
	 * Request client looked up once per activity instance; getData sends every list request
	 * through it with mHandler as the callback.
	 */
	private IShop mShop = EngineITF.get(IShop.class);
	private List<Deal> list = null;
	/**
	 * Adapter for the first-level popup list, shared by the category and area popups;
	 * showPopupWindow swaps its itemList instead of building a new adapter, so it holds whichever
	 * list was shown last.
	 */
	private CategoryListAdapter cla = null;
	public long city_id = 0;//城市id
	public String qid = "";//区域id
	public String cateid = "";//标签id
	public String ctypeid= "";//分类id
	public String keyword = "";//关键字搜索
	public int type = 1;//1.默认排序 2.距离远近 3.评价最高 4.最新发布 5.销量最高 6.价格最低 7.价格最高
	public String price = "0"; //0：不限 50：50内 50-100 100-200 200-300 300plus：300以上
	/**
	 * Page sent with the next request; 1 makes setDealData replace the list, anything higher makes
	 * it append. setConditionTextColor and pull-down both put it back to 1.
	 */
	public int page = 1;
	// The last page that loaded. A pull-up asks for the one after it, whatever a failed load or a
	// popup closed without a choice left in page.
	private int loadedPage = 0;
	/**
	 * Set only by the two checkboxes in the select popup; it reaches the server on the next
	 * getData, which for that popup is normally the finish button.
	 */
	public int canuse = 0;//1.预约 2.通用券 0.不限
	public String email;
	public String pwd;
	//view_no_data
	private LinearLayout layout_no_data;
	//first_fragment
	private RelativeLayout layout_category;
	private RelativeLayout layout_area;
	private RelativeLayout layout_distance;
	private RelativeLayout layout_select;
	private LinearLayout layout_parent;
	private FrameLayout flChild;
	private TextView tv_category;
	private TextView tv_area;
	private TextView tv_distance;
	private TextView tv_select;
	private TextView tv_title;
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private ImageView iv4;
	private LinearLayout layout_back;
	//view_condition
	private View view_condition;
	private TextView tv_address;
	private ImageView iv_fresh;
	private RelativeLayout layout_navigation;
	/**
	 * Taken from BaiduLocManager when the navigation header is tapped, and stopped again in
	 * myHandler once a location message arrives.
	 */
	private LocationClient mLocationClient;
	
	private ImageView iv_search;
	//popup_select
	private CheckBox cb_yuyue;
	private CheckBox cb_tongyong;
	private TextView tv_buxian;//不限
	private TextView tv_50;//50内
	private TextView tv_100;//50-100
	private TextView tv_200;//100-200
	private TextView tv_300;//200-300
	private TextView tv_300_up;//300以上
	private Button btn_finish;
	//数据
	private List<FirstCondition> listCity = null;//城市列表
	private List<FirstCondition> listCategory = null;//分类列表
	private List<SecondCondition> listSecond = null;//子列表
	private String currentCity = "全城";//当前选择的城市名称
	private String currentCategory = "全部分类";//当前选择的类别
	private String currentType = "全城";//当前选择的附近名称
	/**
	 * Sort labels in the same order as the type codes; row p in this array maps to type p+1, so
	 * "价格最低" at row 5 sends type 6.
	 */
	private String[] types = new String[]{"默认排序", "距离远近", "评价最高", "最新发布", "销量最高", "价格最低", "价格最高"};
	
	//popup
	private PopupWindow mPopWin;
	/**
	 * The three popup contents are inflated once in initView and reused; each show wraps one of
	 * them in a new PopupWindow held in mPopWin.
	 */
	private LinearLayout popupLayout;
	private LinearLayout popupType;
	private LinearLayout popupSelect;//多选筛选框
	private ListView lv_category;
	private ListView lv_child;
	private ListView lv_type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getIntentData runs before initView so that a TITLE from the intent is already in
		// currentCategory when the title and category labels are set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_nearly);
		//初始化数据
		getIntentData();
		//初始化控件
		initView();
		
	}

	/**
	 * 初始化控件
	 */
	private void  initView() {
		//下拉刷新
		view_pull = (PullToRefreshListView) findViewById(R.id.view_pull);
		view_pull.setPullLoadEnabled(true); 
		setLastUpdateTime();
		// Starts the pull-down refresh before the refresh listener is attached on the next line;
		// the loading requests go through MyOnRefreshListener.
		view_pull.doPullRefreshing(true, 0);//开始加载数据
		view_pull.setOnRefreshListener(MyOnRefreshListener);
		//视图
		view_condition = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_condition, null);
		layout_no_data = (LinearLayout) findViewById(R.id.layout_no_data);
		//first_fragment
		layout_category = (RelativeLayout) findViewById(R.id.layout_category);
		layout_area = (RelativeLayout) findViewById(R.id.layout_area);
		layout_distance = (RelativeLayout) findViewById(R.id.layout_distance);
		layout_select = (RelativeLayout) findViewById(R.id.layout_select);
		layout_parent = (LinearLayout) findViewById(R.id.layout_parent);
		layout_back =(LinearLayout) findViewById(R.id.layout_back);
		layout_back.setVisibility(View.VISIBLE);//显示返回
		layout_back.setOnClickListener(this);
		layout_category.setOnClickListener(this);
		layout_area.setOnClickListener(this);
		layout_distance.setOnClickListener(this);
		layout_select.setOnClickListener(this);
		tv_category = (TextView) findViewById(R.id.tv_category);
		tv_area = (TextView) findViewById(R.id.tv_area);
		currentCity = AreaUtil.getArea(this);
		// The area label shows "全城" when the stored area is "柳州", otherwise the stored area name
		// itself.
		tv_area.setText(currentCity.equals("柳州") ? "全城" : currentCity);
		tv_distance = (TextView) findViewById(R.id.tv_dictance);
		tv_select = (TextView) findViewById(R.id.tv_select);
		tv_address =(TextView) view_condition.findViewById(R.id.tv_address);
		tv_address.setText(LocalData.address);
		tv_title =(TextView) findViewById(R.id.tv_title);//标题
		tv_title.setText(currentCategory);
		tv_category.setText(currentCategory);
		//popupLayout
		popupLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_category, null);
		popupType = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_type, null);
		popupSelect = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_select, null);
		lv_category = (ListView) popupLayout.findViewById(R.id.lv_category);
		lv_child = (ListView) popupLayout.findViewById(R.id.lv_child);
		flChild = (FrameLayout) popupLayout.findViewById(R.id.child_lay);

		lv_type = (ListView) popupType.findViewById(R.id.lv_type);
		
		lv_deal = view_pull.getRefreshableView();
		lv_deal.addHeaderView(view_condition);
		iv1 =(ImageView) findViewById(R.id.iv1);
		iv2 =(ImageView) findViewById(R.id.iv2);
		iv3 =(ImageView) findViewById(R.id.iv3);
		iv4 =(ImageView) findViewById(R.id.iv4);
		
		
		//view_condition
		layout_navigation = (RelativeLayout) view_condition.findViewById(R.id.layout_navigation);
		layout_navigation.setOnClickListener(this);
		iv_fresh = (ImageView) view_condition.findViewById(R.id.iv_fresh);
		//首页
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		//popup_select
		cb_yuyue = (CheckBox) popupSelect.findViewById(R.id.cb_yuyue);//预约
		// The two checkboxes act as a pair: checking one unchecks the other and unchecking one
		// checks the other, so once the user has touched either box exactly one stays checked and
		// canuse holds 1 or 2. setChecked only calls the partner's listener when the state really
		// changes, which keeps the two listeners from calling each other forever.
		cb_yuyue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//cb
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					cb_tongyong.setChecked(false);
					canuse = 1;
				}
				else //not check
				{
					cb_tongyong.setChecked(true);
					canuse = 2;
				}
				
				
			}
		});
		cb_tongyong = (CheckBox) popupSelect.findViewById(R.id.cb_tongyong);//通用券
		cb_tongyong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//cb
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Mirror of the listener above with the roles swapped; canuse ends at 2 when this
				// box is checked and at 1 when it is unchecked.
				if(isChecked){
					cb_yuyue.setChecked(false);
					canuse = 2;
				}
				else //not check
				{
					cb_yuyue.setChecked(true);
					canuse = 1;
				}
				
			}
		});
		
		// Each price option is routed to onClick, which stores its range string in price and
		// highlights it; nothing is requested until the finish button is pressed.
		tv_buxian = (TextView) popupSelect.findViewById(R.id.tv_buxian);
		tv_50 = (TextView) popupSelect.findViewById(R.id.tv_50);//50
		tv_100 = (TextView) popupSelect.findViewById(R.id.tv_100);//100
		tv_200 = (TextView) popupSelect.findViewById(R.id.tv_200);//200
		tv_300 = (TextView) popupSelect.findViewById(R.id.tv_300);//300
		tv_300_up = (TextView) popupSelect.findViewById(R.id.tv_300_up);//300以上
		
		btn_finish = (Button) popupSelect.findViewById(R.id.btn_finish);
		
		tv_buxian.setOnClickListener(this);
		tv_50.setOnClickListener(this);
		tv_100.setOnClickListener(this);
		tv_200.setOnClickListener(this);
		tv_300.setOnClickListener(this);
		tv_300_up.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
		
		// bottomView must exist before getData runs, because the first-page path in getData
		// removes it from the list and setDealData adds it back when the data runs out.
		bottomView = Util.getFooterEndView(this);
	}
	/**
	 * 设置上次更新时间
	 */
	private void setLastUpdateTime() {
		// Stamps the refresh header with the current time; called after every finished load and
		// after a failed response.
		String text = formatDateTime(System.currentTimeMillis());
		view_pull.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A time of 0 gives an empty label instead of the epoch date.
		if (0 == time) {
			return "";
		}
		
		SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		return mDateFormat.format(new Date(time));
	}
	
	
	/**
	 * 
	 * @param width
	 * @param height
	 * @param tag 0.分类  1. 城市
	 * @param categoryData
	 */
	private void showPopupWindow(int width,int height,final int tag,final List<FirstCondition> categoryData){
		// Hidden until a first-level item with sub-items is tapped, so a reopened popup starts
		// with only the left list visible.
		flChild.setVisibility(View.INVISIBLE);
		
		// Nothing is shown while the list is null or empty, which is the case until setDealData
		// has parsed a successful response; the tapped header still turns to its active color in
		// onClick.
		if(categoryData!=null&&categoryData.size()!=0){
			if(cla==null){
				cla = new CategoryListAdapter(this, categoryData);
				lv_category.setAdapter(cla);
			}else{
				cla.itemList=categoryData;
				cla.notifyDataSetChanged();
			}
			
			// The popup spans the width of layout_parent and two thirds of its height, e.g. a 900
			// px tall parent gives a 600 px popup; being focusable with a background lets taps
			// outside dismiss it.
			mPopWin = new PopupWindow(popupLayout,width,(height*2/3),true);
			mPopWin.setBackgroundDrawable(new BitmapDrawable());
			mPopWin.setOnDismissListener(mOnDismissListener);
			
			// tag 0 anchors under the category header, tag 1 under the area header; any other tag
			// creates the popup without showing it.
			if(tag==0)
				mPopWin.showAsDropDown(layout_category, 5, 1);
			else if(tag==1)
				mPopWin.showAsDropDown(layout_area, 5, 1);
			mPopWin.update();
			// Listeners are attached again on every show so that the anonymous classes capture the
			// current tag and categoryData.
			lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
						// listSecond is the field shared with the child list listener below, so a
						// child tap reads the sub-items of the last first-level item tapped.
						listSecond=categoryData.get(position).getList();
						
						String name=categoryData.get(position).getUname();
					// A category tap clears ctypeid and sets cateid from the item's uname, except
					// at position 0, the "全部分类" entry that setCondition puts first, where cateid
					// is cleared.
					if(tag==0){//全部分类
						ctypeid="";
						if(position==0)
							cateid="";
						else cateid=name;
					}else {//全城
						// An area tap stores the uname in qid at every position, including the
						// "全城" entry at position 0, whose uname is "quancheng".
						qid=name;
					}
					
					// With sub-items the popup stays open and the child list is filled, and the
					// request waits until a child is picked. Without sub-items the choice is
					// final: the label is updated, the popup closed and the list reloaded.
					if(listSecond!=null&&listSecond.size()>0){
						
						
						flChild.setVisibility(View.VISIBLE);
						
						SecondCategoryListAdapter childcla = new SecondCategoryListAdapter(CategoryActivity.this, listSecond);
						lv_child.setAdapter(childcla);
						childcla.notifyDataSetChanged();
					}else{
						if(tag==0){
							currentCategory = categoryData.get(position).getName();
							tv_category.setText(currentCategory);
							tv_title.setText(currentCategory);
						}
						else if(tag==1){
							currentCity = categoryData.get(position).getName();
							tv_area.setText(currentCity);
						}
						
						// setConditionTextColor here runs before getData, so page is 1 and the new
						// filter loads a fresh first page.
						if(mPopWin!=null){
							mPopWin.dismiss();
							setConditionTextColor();
							setPopueImage();
						}
						getData();
					}
				}
			});
			
			lv_child.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The child's uname goes to ctypeid for categories and to qid for areas,
					// overwriting the first-level qid set by the parent tap; cateid keeps the
					// parent's value.
					if(listSecond!=null&&listSecond.size()>0){
						SecondCondition c = listSecond.get(position);
						if(tag==0){
							currentCategory = c.getName();
							tv_category.setText(currentCategory);
							tv_title.setText(currentCategory);
							ctypeid=c.getUname();
						}
						else if(tag==1){
							currentCity = c.getName();
							tv_area.setText(currentCity);
							qid=c.getUname();
						}
					}
					// Here the request is sent before the popup is dismissed; page is already 1
					// from the header tap that opened the popup.
					getData();
					if(mPopWin!=null){
						mPopWin.dismiss();
						setConditionTextColor();
						setPopueImage();
					}
					
				}
			});
		}
	}
	/**
	 * 显示可选排序集合
	 * @param width
	 * @param height
	 */
	private void showTypePopupWindow(int width,int height){
		
		if(types!=null&&types.length!=0){
			TypeAdapter adapter = new TypeAdapter(this, types);
			lv_type.setAdapter(adapter);
			mPopWin = new PopupWindow(popupType,width,(height*2/3),true);
			mPopWin.setBackgroundDrawable(new BitmapDrawable());
			mPopWin.showAsDropDown(layout_distance, 5, 1);
			mPopWin.setOnDismissListener(mOnDismissListener);
			mPopWin.update();
			lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Turns the 0-based row into the 1-based sort code listed on type, e.g. row 1
					// "距离远近" gives type 2.
					type=position+1;
					currentType = types[position];
					tv_distance.setText(currentType);
					getData();
					if(mPopWin!=null){
						mPopWin.dismiss();
						setConditionTextColor();
						setPopueImage();
					}
				}
			});
		}
	}
	private void showSelectPopupWindow(int width,int height){
		// Unlike the list popups this one has a fixed height of 240 scaled by Util.getDensity,
		// e.g. a factor of 2 gives 480 px.
		mPopWin = new PopupWindow(popupSelect,width,(int)(240*Util.getDensity(this)),true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(layout_select, 5, 1);
		mPopWin.setOnDismissListener(mOnDismissListener);
		mPopWin.update();
	}
	
	/**
	 * 请求网络数据 
	 */
	private void getData() {
		// Either connectivity check passing is enough; otherwise a toast is shown and both refresh
		// indicators are stopped so the spinner does not keep running.
		if(Util.isNetworkConnected(this) || Util.isWifiConnected(this)){
			// A first-page load undoes the end-of-list state that setDealData may have set
			// earlier: the end footer is removed and pull and scroll loading are enabled again.
			if (page == 1){
				lv_deal.removeFooterView(bottomView);
				view_pull.setScrollLoadEnabled(true);
				view_pull.setPullLoadEnabled(true);
				view_pull.setHasMoreData(true);
			}
			// Every filter field is sent on every request, together with the stored login and the
			// last known coordinates in LocalData.
			NearlyDataModel model = new NearlyDataModel();
			model.act = "type_search";
			model.cateid = cateid;
			model.city_id = city_id;
			model.email = LoginUtil.getUserName(this);
			model.keyword = keyword;
			model.page = page;
			model.pwd = LoginUtil.getUserPassword(this);
			model.lat = LocalData.latitude;
			model.lng = LocalData.longitude;
			model.price = price;
			model.type = type;
			model.ctypeid = ctypeid;
			model.qid = qid;
			model.canuse = canuse;
			// A category uname ending with this suffix also sets is_today to 1 on the request.
			if(cateid.endsWith("jinrixindan")){
				model.is_today=1;
			}
			// The response arrives later in mHandler.onReceived, which passes it to setDealData.
			mShop.NearlyData(model, mHandler);
		}else{
			Util.myToast(this, getResources().getString(R.string.msg_unnetwork_connected));
			view_pull.onPullDownRefreshComplete();
			view_pull.onPullUpRefreshComplete();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			mHandler.doClose();
		}
	}
	
	/**
	 * Receives the raw response text; null data means the request failed, and error is turned into
	 * a toast message through Util.getErrorMsg.
	 */
	OnReceivedHandler<String> mHandler = new OnReceivedHandler<String>() {
		
		@Override
		public void onReceived(String data, int error) {
			if (data != null) {
				Log.e("requestResult", "request data = " + data);
				setDealData(data);
			} else {
				Util.myToast(CategoryActivity.this, Util.getErrorMsg(error));
				view_pull.onPullDownRefreshComplete();
				view_pull.onPullUpRefreshComplete();
				// After a failed request scroll loading is turned off; the next first-page getData
				// turns it back on.
				view_pull.setScrollLoadEnabled(false);
				setLastUpdateTime();
			}
		}
	};
	
	/**
	 * 
	 * handler 处理获取的位置
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler(){
		// Location results arrive here with what == 1 and a Location in obj; other messages are
		// ignored.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				Location loc = (Location)msg.obj;
				if(loc!=null){
					// The coordinates go into the static LocalData fields that getData reads, so
					// the reload below is already sent with the new position.
					LocalData.latitude = loc.Latitude;
					LocalData.longitude = loc.Longitude;
					LocalData.city = loc.cityName;
					LocalData.address = loc.address;
					tv_address.setText(loc.address);
					iv_fresh.setVisibility(View.VISIBLE);
					page = 1;
					getData();
				}
				// The client is stopped whether or not a location came back; it is started again
				// on the next tap of the navigation header.
				mLocationClient.stop();
			}
		};
	};
	
	/**
	 * Shared by all four popups; it only resets the header arrows and leaves text colors and page
	 * as they are.
	 */
	private PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {
		
		@Override
		public void onDismiss() {
			setPopueImage();
		}
	};
	
	/**
	 *  刷新和更新事件
	 */	
	private PullToRefreshBase.OnRefreshListener<ListView> MyOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>(){

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pulling down always restarts at page 1. Pulling up requests the page after the last
			// one loaded and appends it.
			page = 1;			//设置第一页，否则参数会一直累加
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Example: pages 1 and 2 have loaded, so loadedPage is 2; a header tap then sets page
			// to 1 without loading, and a pull-up still asks for page 3.
			page = loadedPage + 1;
			getData();
		}
	};
	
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
			// Advances from the current page value, not from loadedPage as the pull-up handler
			// does.
			page++;
			getData();
		}
	};
	
	/**
	 *填充商家的数据列表 
	 * @param data
	 */
	private void setDealData(String data) {
		try {
			JSONObject dataJson = new JSONObject(data);
			// Only a "return" value of 1 counts as success; a missing key reads as 0 and leads to
			// the error toast.
			int result_status = dataJson.optInt("return");
			if(result_status == 1){
				// Recorded before the goods are parsed, so a later pull-up continues after this
				// page even when its goods list is empty.
				loadedPage = page;
				// The popup data is rebuilt from every successful response, so the category and
				// area lists follow the latest request.
				listCity = setCondition(dataJson, "bquan_list", "squan_list");
				listCategory = setCondition(dataJson, "bcate_list", "deal_cate_type");
				List<NearGood> gList = setGoodData(dataJson);
				if(gList != null && gList.size() > 0){
					view_pull.setVisibility(View.VISIBLE);
					layout_no_data.setVisibility(View.GONE);
					// Page 1 replaces goodList and forces a new adapter; later pages append to
					// goodList and notify the existing adapter, or build one if there is none yet.
					if(page == 1){
						goodList = gList;
						adapter = null;
						setAdpater();
					}else{
						if(goodList != null){
							goodList.addAll(gList);
						}else{
							goodList = gList;
						}
						if(adapter != null){
							adapter.list = goodList;
							adapter.notifyDataSetChanged();
						}else{
			                setAdpater();
						}
					}
					// A first page with fewer than 3 suppliers is treated as complete: loading is
					// switched off and the end footer added, e.g. 2 suppliers show the footer at
					// once while 3 leave pull-up enabled.
					if(page == 1 && gList!= null && gList.size() < 3){
				    	view_pull.setScrollLoadEnabled(false);
						view_pull.setPullLoadEnabled(false);
						view_pull.setHasMoreData(false);
						lv_deal.addFooterView(bottomView);
					}
				}else {
					// An empty later page marks the end of the data with the footer; an empty
					// first page hides the list and shows the no-data view instead.
					if(page != 1){
						view_pull.setPullLoadEnabled(false);
						view_pull.setHasMoreData(false);
						view_pull.setScrollLoadEnabled(false);
						lv_deal.addFooterView(bottomView);
					}else{
						view_pull.setVisibility(View.GONE);
					    layout_no_data.setVisibility(View.VISIBLE);
					}
				}
				view_pull.onPullDownRefreshComplete();
				view_pull.onPullUpRefreshComplete();
				setLastUpdateTime();
			}else{
				Util.myToast(CategoryActivity.this, "数据请求错误");
				view_pull.onPullDownRefreshComplete();
				view_pull.onPullUpRefreshComplete();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Util.myToast(CategoryActivity.this, "数据请求错误");
			view_pull.onPullDownRefreshComplete();
			view_pull.onPullUpRefreshComplete();
		}

	}
/**
 * Suppliers shown in the list; each appended page is added to it, and a first page replaces it.
 */
private List<NearGood> goodList = null;
private View bottomView =null;
private NearGoodAdpater adapter = null;
				/**
	 * 设置适配器
	 */
	private void setAdpater(){
		// Replaces the ListView's adapter; called for a first page, and when appending finds no
		// adapter.
		adapter =new NearGoodAdpater(this, goodList);
		lv_deal.setAdapter(adapter);
	}
	
	/**
	 * 填充商品数据列表
	 * @param dataJson
	 * @return
	 */
	private List<NearGood> setGoodData(JSONObject dataJson){
		try {
			// The goods arrive as an object keyed "0", "1", and so on up to count-1 rather than as
			// an array, e.g. count 3 reads keys "0", "1" and "2".
			JSONObject ob = dataJson.optJSONObject("goods_list");
			if(ob == null){
				return null;
			}else{
				List<NearGood> list = new ArrayList<NearGood>();
				// A missing or non-positive count gives an empty list, which setDealData treats as
				// no data; keys that are missing or not objects are skipped.
				int count = ob.optInt("count");
				if(count > 0){
					for (int i = 0; i < count; i++) {
						NearGood good = setGoodData(ob, i + "");
						if(good != null){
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
	 * 填充单个商品数据
	 * @param dataJson
	 * @param key
	 * @return
	 */
	private NearGood setGoodData(JSONObject dataJson, String key){
		try {
			// Returns null when the key is absent or not an object; the caller skips those
			// entries.
			JSONObject object = dataJson.optJSONObject(key);
			if(object != null){
				String supplier_name = object.optString("supplier_name");
				String area_name =  object.optString("area_name");
				String distance = object.optString("distance");
				JSONArray deal_list = object.optJSONArray("deal_list");
				List<GoodList>  list = new ArrayList<GoodList>();
				// An absent or empty deal_list still yields a supplier, with an empty deal list.
				if(deal_list != null && deal_list.length() > 0){
					for (int i = 0; i < deal_list.length(); i++) {
						JSONObject o = deal_list.optJSONObject(i);
						if(o != null){
							long id = o.optLong("id");
							String name = o.optString("name");
							String sub_name = o.optString("sub_name");
							String icon = o.optString("icon");
							String origin_price = o.optString("origin_price");
							String current_price = o.optString("current_price");
							String buy_count = o.optString("buy_count");
							String dealDistance = o.optString("distance");
							int booking = o.optInt("booking");
							GoodList g = new GoodList(id, name, sub_name, icon, origin_price, current_price,buy_count, dealDistance, booking);
							list.add(g);
						}
					}
					// When the array has more than two entries a blank GoodList with id -1 is
					// inserted at index 2, e.g. deals A, B, C, D become A, B, blank, C, D.
					if(deal_list.length() > 2){
						GoodList g = new GoodList(-1,"","", "", "", "", "", "", 0);
						list.add(2, g);
					}
				}
				return new NearGood(supplier_name,area_name, distance,list, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}
	
	
	/**
	 * 填充热搜数据
	 * @param dataJson
	 * @return
	 */
	private List<HotKeyword> setHotKeyword(JSONObject dataJson){
		try {
			// Reads hot_keywords entries shaped as an object holding a "word" object with word and
			// is_hot; a missing inner object or is_hot makes getJSONObject or getInt throw, and
			// then the whole result is null.
			List<HotKeyword> list = new ArrayList<HotKeyword>();
			JSONArray hot_keywords = dataJson.optJSONArray("hot_keywords");
			if(hot_keywords != null && hot_keywords.length()>0){
				for (int i = 0; i < hot_keywords.length(); i++) {
					JSONObject ob = hot_keywords.optJSONObject(i);
					if(ob != null){
						JSONObject word = ob.getJSONObject("word");
						if(word != null){
							HotKeyword key = new HotKeyword(word.optString("word"),word.getInt("is_hot"));
							list.add(key);
						}
					}
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	
/**
 * 解析城市区县，商圈
 * @param dataJson
 * @return
 */
	private List<FirstCondition> setCondition(JSONObject dataJson,String firstKey,String secondKey) {
		try {
			// The list always starts with a made-up entry, "全部分类" for the category keys and "全城"
			// otherwise, with id 0 and no sub-items; position 0 in showPopupWindow refers to it.
			List<FirstCondition> listBquan = new ArrayList<FirstCondition>();
			if(firstKey.equals("bcate_list")){
				FirstCondition condition = new FirstCondition(0,"全部分类", "quanbufenlei", 0, null);
				listBquan.add(condition);
			}else{
				FirstCondition condition = new FirstCondition(0,"全城", "quancheng", 0, null);
				listBquan.add(condition);
			}
			JSONArray bquan_list = dataJson.optJSONArray(firstKey);
			if(bquan_list != null && bquan_list.length() > 0){
				for (int i = 0; i < bquan_list.length(); i++) {
					JSONObject ob = bquan_list.optJSONObject(i);
					if(ob != null){
						// The first array element is not turned into an entry; a bquan_list of 4
						// elements yields the made-up entry followed by elements 1 to 3.
						if(i == 0){
							String name = ob.optString("name");
							int current = ob.optInt("current");
							int count = ob.optInt("count");
						}else{
							String name = ob.optString("name");
							String uname = ob.optString("uname");
							long id = ob.optLong("id");
							int count = ob.optInt("count");
							// Sub-items come from secondKey inside each element, squan_list for
							// areas and deal_cate_type for categories; a missing array gives an
							// empty sub-list, so showPopupWindow treats that item as a final
							// choice.
							List<SecondCondition> listSquan = new ArrayList<SecondCondition>();
							JSONArray squan_list = ob.optJSONArray(secondKey);
							if(squan_list != null && squan_list.length() > 0){
								for (int j = 0; j < squan_list.length(); j++) {
									JSONObject sb = squan_list.optJSONObject(j);
									if(sb != null){
										String subName = sb.optString("name");
										String subUname = sb.optString("uname");
										long subId = sb.optLong("id");
										int subCount = sb.optInt("count");
										SecondCondition s = new SecondCondition(subId, subName, subUname, subCount);
										listSquan.add(s);
									}
								}
							}
							FirstCondition condition = new FirstCondition(id, name, uname, count, listSquan);
							listBquan.add(condition);
						}
					}
				}
			}
			return listBquan;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Header taps first reset every header to normal, and page to 1, then highlight the tapped
		// header before opening its popup.
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.iv_search:
			startActivity(new Intent(this,SearchActivity.class));
			break;
		case R.id.layout_category:
			setConditionTextColor();
			tv_category.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
			iv1.setImageResource(R.drawable.ic_popup_active);
			showPopupWindow(layout_parent.getWidth(),layout_parent.getHeight(),0,listCategory);//分类
			break;
		case R.id.layout_area:
			setConditionTextColor();
			tv_area.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
			iv2.setImageResource(R.drawable.ic_popup_active);
			showPopupWindow(layout_parent.getWidth(),layout_parent.getHeight(),1,listCity);//全城
			break;
		case R.id.layout_distance:
			setConditionTextColor();
			tv_distance.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
			iv3.setImageResource(R.drawable.ic_popup_active);
			showTypePopupWindow(layout_parent.getWidth(),layout_parent.getHeight());//距离
			break;

		case R.id.layout_select:
			setConditionTextColor();
			tv_select.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
			iv4.setImageResource(R.drawable.ic_popup_active);
			
			showSelectPopupWindow(layout_parent.getWidth(),layout_parent.getHeight());
			
			break;
			
		case R.id.layout_navigation:
			// Shows a locating message and hides the refresh icon; myHandler restores the icon and
			// the address when a location arrives.
			tv_address.setText("正在定位...");
			iv_fresh.setVisibility(View.GONE);
			initLocation();
			// initLocation on the line above starts the client, and myHandler stops it when the
			// result comes in.
			BaiduLocManager.location(myHandler);
			break;
			
			/**
			 * popup_select 里面的选项
			 */
		case R.id.tv_buxian:
			// The price codes are sent as they are in the request's price field; setPriceTextBg
			// clears every option so only the tapped one stays highlighted.
			price = "0";//不限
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
			// Closes the select popup and requests with the chosen price and canuse; page is 1
			// because the header tap that opened the popup reset it.
			if(mPopWin!=null){
				mPopWin.dismiss();
				setConditionTextColor();
				setPopueImage();
			}
			getData();
			break;

		}
		
	}
	
	
	/**
	 * 初始化定位信息
	 */
	private void initLocation(){
		// Uses the shared client held by BaiduLocManager rather than creating a new one.
		mLocationClient = BaiduLocManager.mLocationClient;
		mLocationClient.start();
	}
	
	/**
	 * 设置文本颜色
	 */
	private void setConditionTextColor(){
		// Resetting page here makes every header tap and popup selection load a fresh first page;
		// loadedPage is left alone.
		page = 1;
		tv_category.setTextColor(getResources().getColor(R.color.mian_bottom_text_normal));
		tv_area.setTextColor(getResources().getColor(R.color.mian_bottom_text_normal));
		tv_distance.setTextColor(getResources().getColor(R.color.mian_bottom_text_normal));
		tv_select.setTextColor(getResources().getColor(R.color.mian_bottom_text_normal));
	}
	private void setPriceTextBg(){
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
	private void  setPopueImage(){
		// All four arrows go back to normal; onClick then sets only the tapped header's arrow to
		// active.
		iv1.setImageResource(R.drawable.ic_popup_normal);
		iv2.setImageResource(R.drawable.ic_popup_normal);
		iv3.setImageResource(R.drawable.ic_popup_normal);
		iv4.setImageResource(R.drawable.ic_popup_normal);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The activity consumes every touch it receives; one that arrives while a popup is showing
		// resets the headers, sets page to 1 and closes the popup.
		if(mPopWin!=null && mPopWin.isShowing()){
			setConditionTextColor();
			setPopueImage();
			mPopWin.dismiss();
		}
		return true;
	}
	class DealItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	}
	private void getIntentData(){
		Intent intent=getIntent();
		// Each entry is applied only when it is non-empty, so a missing one keeps the field's
		// default; keyword is copied as it is and may become null.
		Bundle bundle=intent.getBundleExtra(BundleName);
		if(bundle!=null){
			if(!TextUtils.isEmpty(bundle.getString(CATEGORY)))
			qid=bundle.getString(CATEGORY);
			if(!TextUtils.isEmpty(bundle.getString(UNAME)))
			cateid=bundle.getString(UNAME);
			if(!TextUtils.isEmpty(bundle.getString(CTYPEID)))
			ctypeid=bundle.getString(CTYPEID);
			if(!TextUtils.isEmpty(bundle.getString(TITLE)))
			currentCategory =bundle.getString(TITLE);
			keyword= bundle.getString(KEYWORD);
		}
	}
	/**
	 * 
	 * @param activity
	 * @param title
	 * @param cateid
	 * @param ctypeid
	 * @param qid 城区
	 * @param keyword
	 * @return
	 */
	public static Intent createIntent(Context activity,String title, String cateid, String ctypeid, String qid, String keyword ){
		Intent intent=new Intent(activity,CategoryActivity.class);
		Bundle bundle=new Bundle();
		// The keys do not match the values: qid is stored under CATEGORY and cateid under UNAME,
		// the same pairing getIntentData reads back, so the two must change together.
		bundle.putString(CATEGORY, qid);
		bundle.putString(CTYPEID, ctypeid);
		bundle.putString(UNAME, cateid);
		bundle.putString(KEYWORD, keyword);
		bundle.putString(TITLE, title);
		intent.putExtra(BundleName, bundle);
		return intent;
	}
}
