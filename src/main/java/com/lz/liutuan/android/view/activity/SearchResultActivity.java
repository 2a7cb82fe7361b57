/*
 * Runs a keyword search screen that lists matching suppliers and their deals, with four dropdown
 * filters for category, area, sort order and price/usage. Filter choices are kept in public fields
 * (cateid, ctypeid, qid, type, price, canuse), and getData copies them into a NearlyDataModel and
 * sends it through mShop. The reply comes back on mHandler, and setDealData parses it. On a page 1
 * reply it replaces goodList; on a later page it appends. It also rebuilds the category and area
 * lists that feed the popups. Paging runs through page and loadedPage, and setConditionTextColor
 * quietly resets page to 1 whenever a filter is opened or closed.
 */
package com.lz.liutuan.android.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import com.lz.liutuan.android.db.LocalDataManage;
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

@SuppressLint("NewApi")
public class SearchResultActivity extends Activity implements View.OnClickListener
{

	/**
	 * Keys of the extras Bundle. createIntent writes them and getIntentData reads them back, and
	 * the whole Bundle travels inside the Intent under BundleName.
	 */
	private static String BundleName = "Category";
	private static String CITY = "CITY";
	private static String UNAME = "uName";
	private static String CATEGORY = "CATEGORY";
	private static String KEYWORD = "keyword";
	private static String TITLE = "TITLE";
	
	private IShop mShop = EngineITF.get(IShop.class);
	private AlertDialog loadingDialog = null;
	private LinearLayout layout_parent, layout_no_data, layout_back;
	private RelativeLayout layout_category, layout_area, layout_distance, layout_select, layout_navigation;
	private TextView tv_category, tv_area, tv_distance, tv_select, tv_address, tv_title;
	/**
	 * The one popup last shown. Each show method replaces it, and every item, button and touch
	 * handler dismisses whichever instance it holds at that moment.
	 */
	private PopupWindow mPopWin;
	private View mView;
	private LinearLayout popupLayout, popupType, popupSelect;
	private ListView lv_category, lv_child,lv_deal, lv_type;
	private FrameLayout flChild;
	private List<Deal> list = null;
	public String email;
	public String pwd;
	private CategoryListAdapter cla = null;
	/**
	 * Request filters copied into each NearlyDataModel by getData. qid holds the area choice,
	 * while cateid and ctypeid hold the first- and second-level category. An empty string leaves
	 * that filter unset.
	 */
	public long city_id = 0;
	public String qid = "";
	public String cateid = "";
	public String ctypeid = "";
	public String keyword = "";
	/**
	 * Sort order is 1-based: picking position p in types stores p + 1, so the third label sends
	 * type 3.
	 */
	public int type = 1;
	public String price = "0";
	/**
	 * Page sent by getData. Pull-down, setConditionTextColor and a fresh location fix set it to 1,
	 * and pull-up sets it to loadedPage + 1.
	 */
	public int page = 1;
	// The last page that loaded. A pull-up asks for the one after it, whatever a failed load or a
	// popup closed without a choice left in page.
	private int loadedPage = 0;
	/**
	 * Stays 0 until a checkbox in the filter popup changes. After that the paired listeners keep
	 * it at 1 for cb_yuyue or 2 for cb_tongyong.
	 */
	public int canuse = 0;
	private PullToRefreshListView view_pull;
	private ImageView iv1, iv2, iv3, iv4, iv_fresh, iv_search;
	private View view_condition;
	private List<NearGood> goodList = null;
	private List<FirstCondition> listCity = null;
	private List<FirstCondition> listCategory = null;
	private List<SecondCondition> listSecond = null;
	private LocationClient mLocationClient;
	/**
	 * Labels of the current selections. The defaults match the synthetic first entries that
	 * setCondition puts at the top of each list.
	 */
	private String currentCity = "全城",currentCategory ="全部分类", currentType = "全城";
	/**
	 * Order matters: showTypePopupWindow maps the clicked index straight to type, so inserting a
	 * label shifts every later code.
	 */
	private String [] types = { "默认排序", "距离远近", "评价最高", "最新发布", "销量最高", "价格最低", "价格最高" };
	private NearGoodAdpater adapter = null;
	/**
	 * End-of-list footer. It is added to lv_deal when a reply ends paging and removed by getData
	 * before each page 1 request, so it never stacks.
	 */
	private View bottomView = null;
	private CheckBox cb_yuyue, cb_tongyong;
	private TextView tv_buxian, tv_50, tv_100, tv_200,tv_300, tv_300_up;
	private Button btn_finish;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_nearly);
		// getIntentData must run first because initView writes keyword and currentCategory into
		// the title and header labels.
		getIntentData();
		initView();
	}

	private void initView()
	{
		
		// These views are hidden on this screen; the shared fragment_nearly layout shows them
		// elsewhere.
		LinearLayout layout_select_view = (LinearLayout) findViewById(R.id.layout_select_view);
		layout_select_view.setVisibility(View.GONE);
		View view_line = findViewById(R.id.view_line);
		view_line.setVisibility(View.GONE);
		
		view_pull = (PullToRefreshListView) findViewById(R.id.view_pull);
		view_pull.setPullLoadEnabled(true);
		setLastUpdateTime();
		// Starts a pull-down refresh with no delay. onCreate never calls getData directly.
		view_pull.doPullRefreshing(true, 0);
		view_pull.setOnRefreshListener(MyOnRefreshListener);
		lv_deal = view_pull.getRefreshableView();
		lv_deal.setDivider(null);
		view_condition = LayoutInflater.from(this).inflate(R.layout.view_condition, null);
		ImageView iv_navigation = (ImageView) view_condition.findViewById(R.id.iv_navigation);
		iv_navigation.setVisibility(View.GONE);
		iv_fresh = (ImageView) view_condition.findViewById(R.id.iv_fresh);
		iv_fresh.setVisibility(View.GONE);
		
		// Shown until the first reply reaches mHandler, or until getData finds no network.
		loadingDialog = Util.showSystemLoadingDialog(this, "获取数据中...");
		layout_no_data = (LinearLayout) findViewById(R.id.layout_no_data);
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
		// When the stored area equals the fixed city name, the whole-city label is shown instead.
		tv_area.setText(currentCity.equals("柳州") ? "全城" : currentCity);
		tv_distance = (TextView) findViewById(R.id.tv_dictance);
		tv_select = (TextView) findViewById(R.id.tv_select);
		tv_address = (TextView) view_condition.findViewById(R.id.tv_address);
		tv_address.setText("当前搜索："+keyword);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(keyword);
		tv_category.setText(currentCategory);
		popupLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_category, null);
		popupType = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_type, null);
		popupSelect = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_select, null);
		lv_category = (ListView) popupLayout.findViewById(R.id.lv_category);
		lv_child = (ListView) popupLayout.findViewById(R.id.lv_child);
		flChild = (FrameLayout) popupLayout.findViewById(R.id.child_lay);
		lv_type = (ListView) popupType.findViewById(R.id.lv_type);
		// The header goes in here, before setAdpater ever sets an adapter, so it always sits above
		// the result rows.
		lv_deal.addHeaderView(view_condition);
		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		iv3 = (ImageView) findViewById(R.id.iv3);
		iv4 = (ImageView) findViewById(R.id.iv4);
		layout_navigation = (RelativeLayout) view_condition.findViewById(R.id.layout_navigation);
		layout_navigation.setOnClickListener(this);
		ImageView freshIcon = (ImageView) view_condition.findViewById(R.id.iv_fresh);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		
		cb_yuyue = (CheckBox) popupSelect.findViewById(R.id.cb_yuyue);
		// The two checkboxes act as a pair: unchecking one checks the other. Checking cb_yuyue
		// unchecks cb_tongyong, whose listener re-checks cb_yuyue (already checked, so no further
		// event) and sets canuse 1. Control then returns here and sets canuse 1 again, so the end
		// value stays consistent.
		cb_yuyue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked)
				{
					cb_tongyong.setChecked(false);
					canuse = 1;
				}else{
					cb_tongyong.setChecked(true);
					canuse = 2;
				}
			}
		});
		cb_tongyong = (CheckBox) popupSelect.findViewById(R.id.cb_tongyong);
		cb_tongyong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked)
				{
					cb_yuyue.setChecked(false);
					canuse = 2;
				}else{
					cb_yuyue.setChecked(true);
					canuse = 1;
				}
			}
		});
		tv_buxian = (TextView) popupSelect.findViewById(R.id.tv_buxian);
		tv_50 = (TextView) popupSelect.findViewById(R.id.tv_50);
		tv_100 = (TextView) popupSelect.findViewById(R.id.tv_100);
		tv_200 = (TextView) popupSelect.findViewById(R.id.tv_200);
		tv_300 = (TextView) popupSelect.findViewById(R.id.tv_300);
		tv_300_up = (TextView) popupSelect.findViewById(R.id.tv_300_up);
		btn_finish = (Button) popupSelect.findViewById(R.id.btn_finish);
		
		// Price choices only store price and restyle the labels. The request is sent when
		// btn_finish is clicked.
		tv_buxian.setOnClickListener(this);
		tv_50.setOnClickListener(this);
		tv_100.setOnClickListener(this);
		tv_200.setOnClickListener(this);
		tv_300.setOnClickListener(this);
		tv_300_up.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
		bottomView = Util.getFooterEndView(this);
	}
	
	/**
	 * Restores the four arrow icons however the popup closes, including Back or an outside touch.
	 */
	private PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener()
	{
		
		@Override
		public void onDismiss()
		{
			setPopueImage();
		}
	};
	
	/**
	 * Pull-down always reloads from page 1. Pull-up builds on loadedPage, which changes only after
	 * a successful reply.
	 */
	private com.lz.liutuan.android.common.refresh.PullToRefreshBase.OnRefreshListener<ListView> MyOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>()
	{

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
		{
			page = 1;
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
		{
			page = loadedPage + 1;
			getData();
		}
	};

	private void setLastUpdateTime()
	{
		String text = formatDateTime(System.currentTimeMillis());
		view_pull.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time)
	{
		// A zero time gives an empty label. Any other value is shown as month-day hour:minute in
		// the default locale.
		if (0 == time)
		{
			return "";
		}
		SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		return mDateFormat.format(new Date(time));
	}

	private PullToRefreshView.OnHeaderRefreshListener mDishOnHeaderRefreshListener = new PullToRefreshView.OnHeaderRefreshListener()
	{

		@Override
		public void onHeaderRefresh(PullToRefreshView view)
		{
			page = 1;
			getData();
		}
	};

	private PullToRefreshView.OnFooterRefreshListener mDishOnFooterRefreshListener = new PullToRefreshView.OnFooterRefreshListener()
	{

		@Override
		public void onFooterRefresh(PullToRefreshView view)
		{
			page++;
			getData();

		}
	};

	/* popupWindow */
	private void showPopupWindow(int width, int height, final int tag, final List<FirstCondition> categoryData)
	{
		// Shows the category popup (tag 0) or area popup (tag 1) from the lists that the last
		// reply built. The child pane starts hidden. With a null or empty list, because no reply
		// has arrived yet or parsing failed, nothing is shown.
		flChild.setVisibility(View.INVISIBLE);
		if (categoryData == null || categoryData.size() == 0)
		{
			return;
		}

		// Category and area share lv_category, so one adapter is reused and its itemList is
		// swapped to whichever list is being shown.
		if (cla == null)
		{
			cla = new CategoryListAdapter(this, categoryData);
			lv_category.setAdapter(cla);
		} else
		{
			cla.itemList = categoryData;
			cla.notifyDataSetChanged();
		}
		// The popup takes two thirds of the parent height; a parent 900 px tall gives a 600 px
		// popup.
		mPopWin = new PopupWindow(popupLayout, width, height * 2 / 3, true);
		// A background drawable plus focusable=true lets a touch outside or Back dismiss the
		// popup.
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.setOnDismissListener(mOnDismissListener);
		if (tag == 0)
		{
			mPopWin.showAsDropDown(layout_category, 5, 1);
		}
		else if (tag == 1)
		{
			mPopWin.showAsDropDown(layout_area, 5, 1);
		}
		mPopWin.update();
		lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
			{
				// A first-level click records the selection at once, even if the user goes on to
				// pick a child.
				listSecond = categoryData.get(position).getList();
				String name = categoryData.get(position).getUname();
				if (tag == 0)
				{
					ctypeid = "";
					// Position 0 is the synthetic all-categories entry from setCondition, so it
					// clears cateid. Picking a new parent always clears ctypeid.
					if(position ==0)
					{
						cateid = "";
					}else{
						cateid = name;
					}
				} else
				{
					qid = name;
				}
				// If the entry has children, the popup stays open with the child pane shown.
				// Otherwise the choice is final, and the label is updated, the popup closed and
				// the data reloaded.
				if (listSecond != null && listSecond.size() > 0)
				{
					flChild.setVisibility(View.VISIBLE);
					SecondCategoryListAdapter childcla = new SecondCategoryListAdapter(SearchResultActivity.this,
							listSecond);
					lv_child.setAdapter(childcla);
					childcla.notifyDataSetChanged();
				}
				else
				{
					if (tag == 0)
					{
						currentCategory = categoryData.get(position).getName();
						tv_category.setText(currentCategory);
						tv_title.setText(currentCategory);
					} else if (tag == 1)
					{
						currentCity = categoryData.get(position).getName();
						tv_area.setText(currentCity);
					}
					if (mPopWin != null)
					{
						mPopWin.dismiss();
						// This sets page to 1 before getData below, so the reload starts from the
						// top.
						setConditionTextColor();
						setPopueImage();

					}
					getData();
				}
			}
		});

		// The listener captures tag from the latest showPopupWindow call, so a child pick writes
		// ctypeid for categories or qid for areas.
		lv_child.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (listSecond != null && listSecond.size() > 0)
				{
					SecondCondition c = listSecond.get(position);
					if (tag == 0)
					{
						currentCategory = c.getName();
						tv_category.setText(currentCategory);
						tv_title.setText(currentCategory);
						ctypeid = c.getUname();
					} else if (tag == 1)
					{
						currentCity = c.getName();
						tv_area.setText(currentCity);
						qid = c.getUname();
					}
					
				}
				// page was already set to 1 when onClick opened this popup through
				// setConditionTextColor, so this reload starts from the top.
				getData();
				if (mPopWin != null)
				{
					mPopWin.dismiss();
					setConditionTextColor();
					setPopueImage();

				}
				

			}
		});
	}

	private void showTypePopupWindow(int width, int height)
	{
		// Builds a fresh TypeAdapter on each open. Picking row p sets type = p + 1, shows its
		// label, reloads and closes.
		if (types == null || types.length == 0)
		{
			return;
		}

		TypeAdapter adapter = new TypeAdapter(this, types);
		lv_type.setAdapter(adapter);
		mPopWin = new PopupWindow(popupType, width, height * 2 / 3, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(layout_distance, 5, 1);
		mPopWin.setOnDismissListener(mOnDismissListener);
		mPopWin.update();
		lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				type = position + 1;
				currentType = types[position];
				tv_distance.setText(currentType);
				getData();
				if (mPopWin != null)
				{
					mPopWin.dismiss();
					setConditionTextColor();
					setPopueImage();
				}
			}
		});
	}
	
	private void showSelectPopupWindow(int width , int height)
	{
		// The height is fixed at 240 dp converted to pixels, for example 480 px at density 2.0, so
		// the height argument is not used.
		mPopWin = new PopupWindow(popupSelect, width, (int) (240 * Util.getDensity(this)), true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(layout_select, 5, 1);
		mPopWin.setOnDismissListener(mOnDismissListener);
		mPopWin.update();
	}

	/* getData */
	private void getData()
	{
		// Without mobile or Wi-Fi connectivity, no request is sent. Both refresh animations and
		// the loading dialog are ended here, because mHandler will never be called.
		if (!Util.isNetworkConnected(this) && !Util.isWifiConnected(this))
		{
			Util.myToast(this, getResources().getString(R.string.msg_unnetwork_connected));
			view_pull.onPullDownRefreshComplete();
			view_pull.onPullUpRefreshComplete();
			if (loadingDialog != null)
			{
				loadingDialog.dismiss();
			}
		} else
		{
			// A new first page may have more rows than the last list, so the end footer is
			// removed. setDealData adds it back when paging ends.
			if (page == 1)
			{
				lv_deal.removeFooterView(bottomView);
			}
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
			// An area choice whose uname ends with that suffix also marks the request as a
			// today-only search.
			if(qid.endsWith("jinrixindan"))
			{
				model.is_today = 1;
			}
			// The call is asynchronous, and the result or error arrives on mHandler.
			mShop.NearlyData(model, mHandler);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (mHandler != null)
		{
			mHandler.doClose();
		}

	}

	/**
	 * Receives each search reply. Non-null data goes to setDealData. Null data shows the error for
	 * the code and stops refresh and scroll loading, leaving page and loadedPage as they were.
	 */
	OnReceivedHandler<String> mHandler = new OnReceivedHandler<String>()
	{

		@Override
		public void onReceived(final String data, final int error)
		{
			if (data != null)
			{
				Log.e("requestResult", "request data = " + data);
				setDealData(data);
			} else
			{
				Util.myToast(SearchResultActivity.this, Util.getErrorMsg(error));
				view_pull.onPullDownRefreshComplete();
				view_pull.onPullUpRefreshComplete();
				view_pull.setScrollLoadEnabled(false);
				setLastUpdateTime();
			}
			// The dialog is dismissed on both paths; repeated dismiss calls after the first reply
			// have no further effect.
			if (loadingDialog != null)
			{
				loadingDialog.dismiss();

			}

		}
	};

	/**
	 * Parses one reply. If "return" is not 1, it only ends the refresh animations, so the list and
	 * loadedPage stay as they were. A JSONException takes the same route.
	 */
	private void setDealData(final String data)
	{
		JSONObject dataJson;
		try
		{
			dataJson = new JSONObject(data);
			int result_status = dataJson.optInt("return");
			if (result_status == 1)
			{
				// Only a successful reply advances loadedPage, so a failed pull-up asks for the
				// same page again.
				loadedPage = page;
				List<HotKeyword> hots = setHotKeyword(dataJson);
				// Every successful reply replaces the stored hot keywords with the ones it
				// carries.
				LocalDataManage.clearHotKeywordData(this);
				LocalDataManage.insertAllKeyword(this, hots);
				// The filter lists are rebuilt from every reply, so the popups reflect the latest
				// search.
				listCity = setCondition(dataJson, "bquan_list", "squan_list");
				listCategory = setCondition(dataJson, "bcate_list", "deal_cate_type");
				List<NearGood> gList = setGoodData(dataJson);
				if (gList != null && gList.size() > 0)
				{
					view_pull.setVisibility(View.VISIBLE);
					layout_no_data.setVisibility(View.GONE);
					// Page 1 replaces the list and builds a new adapter. A later page appends to
					// goodList, which the adapter already holds.
					if (page == 1)
					{
						goodList = gList;
						setAdpater();
					} else
					{
						if (goodList != null)
						{
							goodList.addAll(gList);
						}
						else{
							goodList = gList;
						}
						if (adapter != null)
						{
							adapter.list = goodList;
							adapter.notifyDataSetChanged();
						}
						else{
							setAdpater();
						}
						
					}
					// A reply with exactly three suppliers keeps paging on. Any other count, such
					// as two, turns paging off and shows the end footer.
					if(gList!=null && gList.size()==3)
					{
						view_pull.setScrollLoadEnabled(true);
						view_pull.setPullLoadEnabled(true);
						view_pull.setHasMoreData(true);
					}else{
						view_pull.setScrollLoadEnabled(false);
						view_pull.setPullLoadEnabled(false);
						view_pull.setHasMoreData(false);
						lv_deal.addFooterView(bottomView);
					}
				}
				else{
					// An empty later page only ends paging. An empty first page hides the list and
					// shows the no-data layout.
					if(page!=1)
					{
						view_pull.setPullLoadEnabled(false);
						view_pull.setHasMoreData(false);
						view_pull.setScrollLoadEnabled(false);
						lv_deal.addFooterView(bottomView);
					}else{
						view_pull.setVisibility(View.GONE);
						layout_no_data.setVisibility(View.VISIBLE);
					}
					
				}
				setLastUpdateTime();
				
			}
			view_pull.onPullDownRefreshComplete();
			view_pull.onPullUpRefreshComplete();
		} catch (JSONException e)
		{
			e.printStackTrace();
			view_pull.onPullDownRefreshComplete();
			view_pull.onPullUpRefreshComplete();
		}
	}
	
	/**
	 * Builds a new adapter over goodList, which resets the list's scroll position.
	 */
	private void setAdpater()
	{
		adapter = new NearGoodAdpater(this, goodList);
		lv_deal.setAdapter(adapter);
	}
	
	private List<NearGood> setGoodData(JSONObject dataJson)
	{
		// Suppliers live under "goods_list" as objects keyed "0", "1" and so on up to count - 1.
		// Missing keys are skipped. A missing "goods_list" or any exception gives null, which
		// setDealData treats as no results.
		try
		{
			JSONObject ob = dataJson.optJSONObject("goods_list");
			if(ob==null) return null;
			List<NearGood> list = new ArrayList<NearGood>();
			int count = ob.optInt("count");
			if(count >0)
			{
				for(int i=0;i<count ;i++)
				{
					NearGood good = setGoodData(ob,i+"");
					if(good !=null)
					{
						list.add(good);
					}
				}
			}
			return list;
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	
	private NearGood setGoodData(JSONObject dataJson, String key)
	{
		 // Builds one supplier and its deals from the object at key. An absent object returns
		 // null, so the caller skips it. A supplier with no "deal_list" still appears, with an
		 // empty deal list.
		 try
		{
			 JSONObject object = dataJson.optJSONObject(key);
			 NearGood good = null;
			 if(object != null)
			 {
				 String supplier_name = object.optString("supplier_name");
				 String area_name = object.optString("area_name");
				 String distance = object.optString("distance");
				JSONArray deal_list = object.optJSONArray("deal_list");
				List<GoodList> list = new ArrayList<GoodList>();
				if(deal_list != null && deal_list.length() >0)
				{
					for(int i=0;i<deal_list.length();i++)
					{
						JSONObject o = deal_list.optJSONObject(i);
						if(o != null)
						{
							long id = o.optLong("id");
							String name = o.optString("name");
							String sub_name = o.optString("sub_name");
							String icon = o.optString("icon");
							String origin_price = o.optString("origin_price");
							String current_price = o.optString("current_price");
							String buy_count = o.optString("buy_count");
							String dealDistance = o.optString("distance");
							int booking = o.optInt("booking");
							GoodList g = new GoodList(id, name, sub_name, icon, origin_price, current_price, buy_count, dealDistance, booking);
							list.add(g);
						}
					}
					// When the supplier has more than two deals, a blank entry with id -1 is
					// inserted at index 2. Four deals give five rows, with the blank one third.
					if(deal_list.length() > 2)
					{
						GoodList g = new GoodList(-1, "", "", "", "", "", "", "", 0);
						list.add(2,g);
					}
				}
				good = new NearGood(supplier_name,area_name,distance,list,false);
			 }
			 return good;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		 return null;
	}

	private List<HotKeyword> setHotKeyword(JSONObject dataJson)
	{
		// An absent or empty "hot_keywords" array returns an empty list. Any exception, such as a
		// missing "word" object or "is_hot" value, returns null.
		try
		{
			List<HotKeyword> list = new ArrayList<HotKeyword>();
			JSONArray hot_keywords = dataJson.optJSONArray("hot_keywords");
			if (hot_keywords == null || hot_keywords.length() <= 0)
				return list;
			for (int i = 0; i < hot_keywords.length(); i++)
			{
				// Before the first server keyword, a heading entry with is_hot 0 is added, so a
				// non-empty result always starts with it.
				if (i == 0)
				{
					HotKeyword key = new HotKeyword("热门搜索", 0);
					list.add(key);
				}
				JSONObject ob = hot_keywords.optJSONObject(i);
				if (ob != null)
				{
					JSONObject word = ob.getJSONObject("word");
					if (word != null)
					{
						HotKeyword key = new HotKeyword(word.optString("word"), word.getInt("is_hot"));
						list.add(key);
					}
				}
			}
			return list;
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	private List<FirstCondition> setCondition(JSONObject dataJson, String fKey, String sKey)
	{
		// Builds a popup list: a synthetic first entry (whole city for areas, all categories for
		// categories), then each server entry from index 1 on, with its children read from sKey.
		// Any exception returns null, and showPopupWindow then shows nothing.
		try
		{
			List<FirstCondition> listBquan = new ArrayList<FirstCondition>();
			if (fKey.equals("bcate_list"))
			{
				FirstCondition b = new FirstCondition(0, "全部分类", "quanbufenlei", 0, null);
				listBquan.add(b);
			} else
			{
				FirstCondition b = new FirstCondition(0, "全城", "quancheng", 0, null);
				listBquan.add(b);
			}
			JSONArray bquan_list = dataJson.optJSONArray(fKey);
			if (bquan_list != null && bquan_list.length() > 0)
			{
				for (int i = 0; i < bquan_list.length(); i++)
				{
					JSONObject ob = bquan_list.optJSONObject(i);
					if (ob != null)
					{
						// The server's first element is read but discarded, so the synthetic entry
						// takes its place at position 0.
						if (i == 0)
						{
							ob.optString("name");
							ob.optInt("current");
							ob.optInt("count");
						} else
						{
							String name = ob.optString("name");
							String uname = ob.optString("uname");
							long id = ob.optLong("id");
							int count = ob.optInt("count");
							List<SecondCondition> listSquan = new ArrayList<SecondCondition>();
							JSONArray squan_list = ob.optJSONArray(sKey);
							if (squan_list != null && squan_list.length() > 0)
							{
								for (int j = 0; j < squan_list.length(); j++)
								{
									JSONObject sb = squan_list.optJSONObject(j);

									if (sb != null)
									{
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
			}
			return listBquan;
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.layout_back:
			finish();
			break;
		case R.id.iv_search:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		// Each filter header first clears all highlights and resets page to 1, then highlights
		// itself before its popup opens.
		case R.id.layout_category:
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
		case R.id.layout_navigation:
			// initLocation must run before the request so that mLocationClient is set when
			// myHandler gets the fix.
			tv_address.setText("正在定位...");
			iv_fresh.setVisibility(View.GONE);
			initLocation();
			BaiduLocManager.location(myHandler);
			break;
		case R.id.tv_buxian:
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
		// setConditionTextColor runs before getData, so the price and usage filters reload from
		// page 1.
		case R.id.btn_finish:
			if (mPopWin != null)
			{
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

	/**
	 * Handles a location fix (what == 1). It stores the coordinates in LocalData, where getData
	 * reads lat and lng, and reloads page 1. The location client is stopped even when the fix is
	 * null.
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler()
	{

		@Override
		public void handleMessage(final Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == 1)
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
					page = 1;
					getData();
				}
				mLocationClient.stop();
			}
		}
	};

	/*
	 * 获取地址
	 */
	private void initLocation()
	{
		// Uses the shared client from BaiduLocManager instead of creating one.
		mLocationClient = BaiduLocManager.mLocationClient;
		mLocationClient.start();
	}

	private void setConditionTextColor()
	{
		// Every filter open and close goes through here, so it also resets paging to page 1 as a
		// side effect.
		page = 1;
		tv_category.setTextColor(getResources().getColor(R.color.mian_bottom_text_normal));
		tv_area.setTextColor(getResources().getColor(R.color.mian_bottom_text_normal));
		tv_distance.setTextColor(getResources().getColor(R.color.mian_bottom_text_normal));
		tv_select.setTextColor(getResources().getColor(R.color.mian_bottom_text_normal));
	}
	
	private void setPriceTextBg()
	{
		// Greys out every price label so the caller can highlight only the chosen one.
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

	private void setPopueImage()
	{
		// Returns all four filter arrows to their normal icon; called on every popup close.
		iv1.setImageResource(R.drawable.ic_popup_normal);
		iv2.setImageResource(R.drawable.ic_popup_normal);
		iv3.setImageResource(R.drawable.ic_popup_normal);
		iv4.setImageResource(R.drawable.ic_popup_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A touch reaching the activity while a popup is open closes it and resets the filter
		// styling. Every touch is consumed.
		if (mPopWin != null && mPopWin.isShowing())
		{
			setConditionTextColor();
			setPopueImage();
			mPopWin.dismiss();
		}
		return true;
	}

	private void getIntentData()
	{
		// Empty extras leave the field defaults. The CATEGORY key fills qid and UNAME fills
		// cateid, matching how createIntent stores them.
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra(BundleName);
		if (bundle != null)
		{
			if(!TextUtils.isEmpty(bundle.getString(CATEGORY)))
			{
				qid = bundle.getString(CATEGORY);
			}
			
			if(!TextUtils.isEmpty(bundle.getString(UNAME)))
			{
				cateid = bundle.getString(UNAME);
			}
			
			if(!TextUtils.isEmpty(bundle.getString(TITLE)))
			{
				currentCategory = bundle.getString(TITLE);
			}
			
			// Read whether or not it is empty, unlike the other three values.
			keyword = bundle.getString(KEYWORD);
		}
	}

	public static Intent createIntent(Context activity, String title, String cateid, String qid, String keyword)
	{
		Intent intent = new Intent(activity, SearchResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(CATEGORY, qid);
		bundle.putString(UNAME, cateid);
		bundle.putString(KEYWORD, keyword);
		bundle.putString(TITLE, title);
		intent.putExtra(BundleName, bundle);
		return intent;
	}

	class DealItemClickListener implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			if (list == null || list.size() == 0)
				return;
			Deal d = list.get(position);
			if (d != null)
			{
				startActivity(DealDetailActivity.createIntent(SearchResultActivity.this, d.getId()));
			}
		}

	}

}
