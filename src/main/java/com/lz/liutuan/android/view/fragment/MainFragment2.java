/*
 * Shows a deal listing home screen: a pull-to-refresh list of deals with a header row (category
 * buttons, an auto-rotating image gallery with dot indicators) and a footer row, plus a dialog
 * anchored to the top of the screen for choosing an area. onCreateView inflates and wires the
 * views, prepares the gallery, then calls getData. getData checks connectivity and sends a request
 * with the page number, the stored user name and password, and coordinates through the IShop
 * service; the reply comes back to mHandler. mHandler parses the JSON in setDealData, which
 * replaces the list on page 1 and appends to it on later pages, then clears the loading dialog and
 * refresh indicators. Picking an area stores it through AreaUtil and updates the title text, and
 * tapping a list row opens the deal detail screen.
 */
package com.lz.liutuan.android.view.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.lz.liutuan.android.adapter.ImageGalleryAdapter;
import com.lz.liutuan.android.adapter.MainDealAdpater;
import com.lz.liutuan.android.common.ImageGallery;
import com.lz.liutuan.android.common.PullToRefreshView;
import com.lz.liutuan.android.http.api.mgr.EngineITF;
import com.lz.liutuan.android.http.api.mgr.OnReceivedHandler;
import com.lz.liutuan.android.http.client.IShop;
import com.lz.liutuan.android.http.client.param.MainDataModel;
import com.lz.liutuan.android.utils.AreaUtil;
import com.lz.liutuan.android.utils.LocalData;
import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.utils.Util;
import com.lz.liutuan.android.view.activity.DealDetailActivity;
import com.lz.liutuan.android.view.activity.SearchActivity;
import com.lz.liutuan.android.view.model.Deal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the click listener for the search icon and the city bar. The category and
 * footer layouts also register it, but they reach the default branch of onClick.
 */
@SuppressLint("NewApi")
public class MainFragment2 extends Fragment implements View.OnClickListener{
	
	/**
	 * Root inflated in onCreateView. initView finds the city bar, list and icons here, while the
	 * category buttons and gallery are found in view_main_head and the all-deals button in
	 * view_main_bottom.
	 */
	private View view;
	private ListView lv_deal;
	/**
	 * layout_city sits in the fragment's title bar and opens the area dialog. layout_city1 is the
	 * whole-city entry inside that dialog and is looked up again each time the dialog is built.
	 */
	private LinearLayout layout_city,layout_city1,layout_food,layout_movice,layout_hotel,layout_ktv,layout_beauty,layout_free,layout_new,layout_more,layout_image_icon ;
	private LinearLayout layout_all_deal;
	/**
	 * Area entries of the dialog, reassigned by initDailog on every showCDialog call, so they
	 * always refer to the most recently built dialog; OnLayoutOnclick resets and highlights them.
	 */
	private LinearLayout layout_chengzhong,layout_yufeng,layout_liubei,layout_liunan,layout_liujiang,layout_liucheng,layout_luzai,layout_rongan,layout_sanjiang,layout_rongshui;
	/**
	 * tv_city shows the chosen area in the title bar; tv_city1 is the whole-city label inside the
	 * dialog.
	 */
	private TextView tv_city,tv_city1;
	private TextView tv_chengzhong,tv_yufeng,tv_liubei,tv_liunan,tv_liujiang,tv_liucheng,tv_luzai,tv_rongan,tv_sanjiang,tv_rongshui;
	/**
	 * iv_down is the arrow beside the city name: it shows the up image while the area dialog is
	 * open and is switched back when the dialog is cancelled or an area is picked.
	 */
	private ImageView iv_map,iv_search,iv_down;
	private PullToRefreshView view_pull;
	private ImageGallery ig_list;
	/**
	 * One dot per gallery image, created by initIconView; changeIcon walks this array and relies
	 * on initIconView having built it.
	 */
	private ImageView[] iconViews;
	private AlertDialog alertDialog  ; //选择区域
	/**
	 * Service proxy obtained from EngineITF; getData sends the home request through its MainData
	 * method with mHandler as the callback.
	 */
	private IShop mShop = EngineITF.get(IShop.class);
	private View view_main_head,view_main_bottom;
	
	/**
	 * Resource ids for the gallery images. With this empty array, setData skips the gallery
	 * adapter, the dot row and the rotation entirely.
	 */
	private int[] imageData = new int[0];
	/**
	 * Keeps setImageRotation from scheduling a second loop. It is set right after the first post,
	 * and the runnable reposts itself only while it reads true.
	 */
	private boolean isRunImg = false;
	/**
	 * Created once in initView; getData shows it at the start of each request, and it is dismissed
	 * either when there is no network or when mHandler receives a reply.
	 */
	private AlertDialog loadingDialog = null;
	
	/**
	 * Fixed coordinates sent as m_latitude and m_longitude; the separate lat and lng request
	 * fields come from LocalData instead.
	 */
	private double latitude = 24.327128;
	private double longitude = 109.415889;
	
	/**
	 * Deals currently displayed. DealItemClickListener indexes into it after subtracting the
	 * header count; page 1 replies replace it and later pages are appended to it.
	 */
	private List<Deal> list = null;
	
	private boolean bSelect = false;
	/**
	 * Page number sent with each request. The header refresh resets it to 1, and the footer
	 * listener increments it before calling getData.
	 */
	private int page = 1;
	
	
	/**
	 * Built by setAdpater over list; set to null before a page 1 reload so that a fresh adapter is
	 * attached.
	 */
	private MainDealAdpater adapter = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = (ViewGroup) inflater.inflate(R.layout.fragment_main,null);
		// initView must run first, because setData, getData and the reply handler all use the
		// views and the loading dialog it creates.
		initView();
		setData();
		getData();
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The reply handler is closed when the fragment itself is destroyed, not when its view is,
		// and only after super.onDestroy has run.
		if (mHandler != null) {
			mHandler.doClose();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.e("fffffffffff", "ffffffffffff    onStop");
	}
	
	private void initView() {
		//店铺列表数据请求view
		view_pull = (PullToRefreshView) view.findViewById(R.id.view_pull);
		// Pull-down triggers mDishOnHeaderRefreshListener, which restarts the request at page 1.
		view_pull.setModel(PullToRefreshView.PULL_DOWN_MODEL);
		view_pull.setOnHeaderRefreshListener(mDishOnHeaderRefreshListener);
		view_pull.onFooterRefreshComplete();

		
		// The header and footer rows are inflated separately and attached to the list below, so
		// their children must be looked up in these views rather than in view.
		view_main_head = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_main_head, null);
		view_main_bottom = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_main_bottom, null);
		
		layout_city = (LinearLayout) view.findViewById(R.id.layout_city);
		layout_city.setOnClickListener(this);
		
		layout_food = (LinearLayout) view_main_head.findViewById(R.id.layout_food);
		layout_food.setOnClickListener(this);
		
		layout_movice = (LinearLayout) view_main_head.findViewById(R.id.layout_movice);
		layout_movice.setOnClickListener(this);
		
		layout_hotel = (LinearLayout) view_main_head.findViewById(R.id.layout_hotel);
		layout_hotel.setOnClickListener(this);
		
		layout_ktv = (LinearLayout) view_main_head.findViewById(R.id.layout_ktv);
		layout_ktv.setOnClickListener(this);
		
		layout_beauty = (LinearLayout) view_main_head.findViewById(R.id.layout_beauty);
		layout_beauty.setOnClickListener(this);
		
		layout_free = (LinearLayout) view_main_head.findViewById(R.id.layout_free);
		layout_free.setOnClickListener(this);
		
		layout_new = (LinearLayout) view_main_head.findViewById(R.id.layout_new);
		layout_new.setOnClickListener(this);
		
		layout_more = (LinearLayout) view_main_head.findViewById(R.id.layout_more);
		layout_more.setOnClickListener(this);
		
		layout_all_deal = (LinearLayout) view_main_bottom.findViewById(R.id.layout_all_deal);
		layout_all_deal.setOnClickListener(this);
		
		iv_map = (ImageView) view.findViewById(R.id.iv_map);
		iv_map.setOnClickListener(this);
		iv_search = (ImageView) view.findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		iv_down = (ImageView) view.findViewById(R.id.iv_down);
		tv_city = (TextView) view.findViewById(R.id.tv_city);
		// The title starts with the area last stored by AreaUtil, so a previous choice survives a
		// restart of the screen.
		tv_city.setText(AreaUtil.getArea(getActivity()));
		
		ig_list = (ImageGallery) view_main_head.findViewById(R.id.ig_list);
		// Moves the dot indicator whenever the gallery selection changes, including steps made by
		// the automatic rotation.
		ig_list.setOnItemSelectedListener(new ImageGlleryListerner());
		layout_image_icon = (LinearLayout) view_main_head.findViewById(R.id.layout_image_icon);
		lv_deal = (ListView) view.findViewById(R.id.lv_deal);
		// Header and footer are added here, before setAdpater attaches any adapter. They shift row
		// positions, which DealItemClickListener compensates for.
		lv_deal.addHeaderView(view_main_head);//数据添加头部
		lv_deal.addFooterView(view_main_bottom);//数据添加尾部
		
		lv_deal.setOnItemClickListener(new DealItemClickListener());
		
		// Built here but not shown yet; getData shows it when a request starts.
		loadingDialog = Util.showSystemLoadingDialog(getActivity(), "获取数据中...");
	}
	
	//设置图片
	private void setData() {
		// Runs only when there are images. The selection is set to 0 before initIconView so that
		// the first dot is the one highlighted.
		if(imageData != null && imageData.length > 0){
			ImageGalleryAdapter adapter = new ImageGalleryAdapter(getActivity(),imageData);
			ig_list.setAdapter(adapter);
			ig_list.setSelection(0);
			initIconView();
			setImageRotation();
		}
	}
	
	//设置图片滚动
	private void setImageRotation() {
		// Every 5000 ms the runnable advances the selection by one and wraps to 0; with 3 images
		// the selection goes 0, 1, 2, 0. isRunImg is set just after posting, so the first run, 5
		// seconds later, reads true. The runnable reposts itself only after a successful step; if
		// setSelection throws, the selection goes back to 0 and no new post is made.
		if (!isRunImg) {
			ig_list.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isRunImg) {
						int count = ig_list.getCount();
						try {
							int index = ig_list.getSelectedItemPosition() + 1;
							if (index >= count) {
								index = 0;
							}
							ig_list.setSelection(index);
							ig_list.postDelayed(this, 5 * 1000);
						} catch (Exception e) {
							ig_list.setSelection(0);
							e.printStackTrace();
						}
					}
				}
			}, 5 * 1000);
			isRunImg = true;
		}
	}
	
	private void initIconView() {
		// Old dots are cleared first, so calling this again does not duplicate them.
		layout_image_icon.removeAllViews();
		if(imageData !=null && imageData.length > 0){
			iconViews = new ImageView[imageData.length];
			for (int i = 0; i < imageData.length; i++) {
				ImageView icon = new ImageView(getActivity());
				// Dots are 6 dp square with 3 dp side margins, scaled by the screen density. At
				// density 2.0 a dot is 12 px with 6 px margins on each side, so each dot takes 24
				// px of the row.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (6 * Util.getDensity(getActivity())),(int) (6 * Util.getDensity(getActivity())));
				params.setMargins((int) (3 * Util.getDensity(getActivity())),0,(int) (3 * Util.getDensity(getActivity())),0);
				icon.setLayoutParams(params);
				icon.setImageResource(R.drawable.icon_shouye_image_up);
				iconViews[i] = icon;
				layout_image_icon.addView(icon);
			}
		}
		// Highlights the dot for the gallery's current position straight after the dots are
		// created.
		changeIcon(ig_list.getSelectedItemPosition());
	}
	
	/**
	 * Exactly the dot at position gets the down image and all others get the up image; a position
	 * outside the array leaves every dot up.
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

	@Override
	public void onClick(View v) {
		// Only the search icon and the city bar have cases here.
		switch (v.getId()) {
		case R.id.iv_search://搜索店铺
			startActivity(new Intent(getActivity(), SearchActivity.class));
			break;
		case R.id.layout_city://选择城市
			selectCity();
			break;

		default:
			break;
		}
	}

    /**
     * Shows the loading dialog, then either reports that there is no network and ends the refresh,
     * or builds a MainDataModel and sends it. In the second case mHandler later restores the UI
     * state.
     */
    private void getData(){
        if(loadingDialog!=null){
            loadingDialog.show();
        }
        // The request goes ahead when either the mobile network check or the Wi-Fi check reports a
        // connection.
        if(!(Util.isNetworkConnected(getActivity()) || Util.isWifiConnected(getActivity()))) {
            Util.myToast( getActivity(), getResources().getString(R.string.msg_unnetwork_connected));
            if(loadingDialog!=null){
                loadingDialog.dismiss();
            }
            // The refresh animation is ended here because no request is sent, so mHandler will not
            // be called.
            view_pull.onHeaderRefreshComplete();
        }else{
        	MainDataModel model = new MainDataModel();
        	// Fixed request fields: action index1, catalog and city ids 0 and an empty keyword.
        	// Only the page, the stored credentials and the coordinates vary between calls.
        	model.act = "index1";
        	model.catalog_id = 0;
        	model.city_id = 0;
        	model.email   = LoginUtil.getUserName(getActivity());
        	model.keyword = "";
        	model.m_latitude = latitude;
        	model.m_longitude = longitude;
        	model.page = page;
        	model.pwd 		= LoginUtil.getUserPassword(getActivity());
        	model.lat 		= LocalData.latitude;
            model.lng 		= LocalData.longitude;
            mShop.MainData(model, mHandler);
        }
    }
	
	/**
	 * A null data string is treated as a failure, and Util.getErrorMsg turns error into the toast
	 * text. Both paths dismiss the loading dialog and end the header and footer refresh, so the
	 * spinner stops whatever the outcome.
	 */
	OnReceivedHandler<String> mHandler = new OnReceivedHandler<String>(){
		@Override
		public void onReceived(String data, int error) {
			if(data != null){
				Log.e("requestResult", "request data = "+data);
				setDealData(data);
			}else {
				Util.myToast( getActivity(), Util.getErrorMsg(error));
			}
			if(loadingDialog!=null){
				loadingDialog.dismiss();
			}
			//数据加载完成
			view_pull.onHeaderRefreshComplete();
			view_pull.onFooterRefreshComplete();
		}
    };
    
    
    /**
     * Expects a JSON object whose return field is 1 and whose deal_list holds deal objects. Any
     * other status, or text that does not parse, shows a request-error toast and leaves list
     * unchanged.
     */
    private void setDealData(String data) {
    	try {
			JSONObject dataJson = new JSONObject(data);
			int result_status = dataJson.optInt("return");
			if(result_status == 1){
				JSONArray deal_list = dataJson.optJSONArray("deal_list");
				// A missing or empty deal_list returns early with a no-data toast, leaving the
				// current list and adapter untouched.
				if(deal_list == null || deal_list.length() == 0){
					Util.myToast( getActivity(), "暂无数据");
					return;
				}
				List<Deal> dList = new ArrayList<Deal>();
				for(int i = 0;i<deal_list.length();i++){
					// Missing fields fall back to the opt defaults: 0 for numbers and an empty
					// string for text.
					JSONObject obt = deal_list.optJSONObject(i);
					long id = obt.optLong("id");
					String name = obt.optString("name");
			        String sub_name = obt.optString("sub_name");
			        String icon = obt.optString("icon");
			        String origin_price = obt.optString("origin_price");
			        String current_price = obt.optString("current_price");
			        int buy_count = obt.optInt("buy_count");
			        int is_taday  = obt.optInt("is_taday");
			        String distance = obt.optString("distance");
			        
			        // The last two constructor arguments are -1 and 0 for every deal parsed here.
			        Deal model = new Deal(id, name, sub_name, icon, origin_price,
							current_price, buy_count, distance, is_taday , -1 , 0);
			        
			        dList.add(model);
				}
				if(dList != null && dList.size() >0){
					// On page 1 the parsed deals become the whole list and a new adapter is built;
					// for example, after a pull-down that returns 10 deals, the list holds exactly
					// those 10. Later pages are appended to list.
					if(page ==1){
						list = dList;
						adapter = null;
						setAdpater();
					}else{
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
				}else{
					if(page != 1){
						Util.myToast( getActivity(), "无更多数据了");
					}
				}
				
			}else{
				Util.myToast( getActivity(), "数据请求错误");
			}
    	} catch (JSONException e) {
			e.printStackTrace();
			Util.myToast( getActivity(), "数据请求错误");
		}
	}
    
    
    /**
     * Creates a new adapter over the current list and attaches it to the list view, replacing any
     * earlier adapter.
     */
    private void setAdpater() {
		adapter = new MainDealAdpater(getActivity(), list);
		lv_deal.setAdapter(adapter);
	}
    
    
	/**
	 * Pull-down restarts from page 1, so the reply replaces the list instead of extending it.
	 */
	private PullToRefreshView.OnHeaderRefreshListener mDishOnHeaderRefreshListener = new PullToRefreshView.OnHeaderRefreshListener() {
        public void onHeaderRefresh(PullToRefreshView view) {
        	page = 1;
            getData();
        }
    };
    
    /**
     * 翻页加载函数
     */
    private PullToRefreshView.OnFooterRefreshListener mDishOnFooterRefreshListener = new PullToRefreshView.OnFooterRefreshListener() {
        // Advances the page before the request so that the reply is appended as the next page;
        // from page 1 this asks for page 2.
        public void onFooterRefresh(PullToRefreshView view) {
        	page ++;
        	getData();
        }
    };
	
    
	/**
	 * 选择城市
	 */
	private void selectCity() {
		// Opens the dialog and points the arrow up; a cancel or an area pick points it back down.
		showCDialog();
		iv_down.setImageResource(R.drawable.ic_up);
	}
	

		/**
		 * 条件选择dialog
		 */
		private void showCDialog() {
			// A new dialog and content view are built on each call, so the area fields are bound
			// to this instance.
			alertDialog = new AlertDialog.Builder(getActivity()).create();
			LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_area, null);
			initDailog(view);
			// The window is adjusted after show() so these settings apply to the dialog actually
			// on screen; its content is then replaced with the area layout.
			alertDialog.show();
			Window w = alertDialog.getWindow();
			WindowManager.LayoutParams lp = w.getAttributes();
			lp.x = 0; // 新位置X坐标
			// Placed 45 dp below the top of the screen by the top gravity; at density 3.0 that is
			// 135 px.
			lp.y = (int) (45 * Util.getDensity(getActivity())); // 新位置Y坐标
			w.setAttributes(lp);
			w.setGravity(Gravity.TOP);
			w.setContentView(view);
			// Stretches the dialog to the full screen width with its height fitted to the content.
			w.setLayout(WindowManager.LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			// Touching outside cancels the dialog, which runs the cancel listener below.
			// OnLayoutOnclick uses dismiss instead, which does not fire onCancel, so it resets the
			// arrow itself.
			alertDialog.setCanceledOnTouchOutside(true);

			alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					iv_down.setImageResource(R.drawable.ic_down);
				}
			});
		}

		/**
		 * 初始化dialog
		 */
		private void initDailog(LinearLayout view) {
			
			// Tags 1 to 11 choose the matching case in OnLayoutOnclick. Tag 1 is the whole-city
			// entry; its id equals the title bar's layout_city id but is looked up in the dialog
			// view.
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
			
			// Highlights the entry whose name matches the stored area; any other stored value
			// leaves every entry in its normal style.
			String area = AreaUtil.getArea(getActivity());
			if(area.equals("柳州")){
				layout_city1.setBackgroundResource(R.drawable.city_select_shape_bg);
				tv_city1.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
			}else if(area.equals("城中区")){
				layout_chengzhong.setBackgroundResource(R.drawable.city_select_shape_bg);
				tv_chengzhong.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
			}else if(area.equals("鱼峰区")){
				layout_yufeng.setBackgroundResource(R.drawable.city_select_shape_bg);
				tv_yufeng.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
			}else if(area.equals("柳北区")){
				layout_liubei.setBackgroundResource(R.drawable.city_select_shape_bg);
				tv_liubei.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
			}else if(area.equals("柳南区")){
				layout_liunan.setBackgroundResource(R.drawable.city_select_shape_bg);
				tv_liunan.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
			}else if(area.equals("柳江县")){
				layout_liujiang.setBackgroundResource(R.drawable.city_select_shape_bg);
				tv_liujiang.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
			}else if(area.equals("柳城县")){
				layout_liucheng.setBackgroundResource(R.drawable.city_select_shape_bg);
				tv_liucheng.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
			}else if(area.equals("鹿寨县")){
				layout_luzai.setBackgroundResource(R.drawable.city_select_shape_bg);
				tv_luzai.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
			}else if(area.equals("融安县")){
				layout_rongan.setBackgroundResource(R.drawable.city_select_shape_bg);
				tv_rongan.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
			}else if(area.equals("三江侗族自治县")){
				layout_sanjiang.setBackgroundResource(R.drawable.city_select_shape_bg);
				tv_sanjiang.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
			}else if(area.equals("融水苗族自治县")){
				layout_rongshui.setBackgroundResource(R.drawable.city_select_shape_bg);
				tv_rongshui.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
			}
		}
	
	
	/**
	 * 条件选择点击事件
	 */
	class OnLayoutOnclick implements View.OnClickListener{
		/**
		 * Entry index from 1 to 11, fixed when the listener is created in initDailog.
		 */
		private int tag;
		
		public OnLayoutOnclick(int tag){
			this.tag = tag;
		}
		
		@Override
		public void onClick(View v) {
            // Every entry is first reset to the normal background and text colour, so after the
            // switch exactly one entry is highlighted.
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
			// Each case highlights its own entry, stores the display name with its code through
			// AreaUtil and shows the name in the title bar. For example, tag 3 stores its district
			// pair and copies the name into tv_city.
			switch(tag){
			case 1:
				layout_city1.setBackgroundResource(R.drawable.city_select_shape_bg);
	            tv_city1.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
	            AreaUtil.writeAreaInfo(getActivity(), "柳州", "quancheng");
	            tv_city.setText("柳州");
				break;
			case 2:
				layout_chengzhong.setBackgroundResource(R.drawable.city_select_shape_bg);
	            tv_chengzhong.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
	            AreaUtil.writeAreaInfo(getActivity(), "城中区", "chengzhongqu");
	            tv_city.setText("城中区");
				break;
			case 3:
				layout_yufeng.setBackgroundResource(R.drawable.city_select_shape_bg);
	            tv_yufeng.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
	            AreaUtil.writeAreaInfo(getActivity(), "鱼峰区", "yufengqu");
	            tv_city.setText("鱼峰区");
				break;
			case 4:
				layout_liubei.setBackgroundResource(R.drawable.city_select_shape_bg);
	            tv_liubei.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
	            AreaUtil.writeAreaInfo(getActivity(), "柳北区", "liubeiqu");
	            tv_city.setText("柳北区");
				break;
			case 5:
				layout_liunan.setBackgroundResource(R.drawable.city_select_shape_bg);
	            tv_liunan.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
	            AreaUtil.writeAreaInfo(getActivity(), "柳南区", "liunanqu");
	            tv_city.setText("柳南区");
				break;
			case 6:
				layout_liujiang.setBackgroundResource(R.drawable.city_select_shape_bg);
	            tv_liujiang.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
	            AreaUtil.writeAreaInfo(getActivity(), "柳江县", "liujiangxian");
	            tv_city.setText("柳江县");
				break;
			case 7:
				layout_liucheng.setBackgroundResource(R.drawable.city_select_shape_bg);
	            tv_liucheng.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
	            AreaUtil.writeAreaInfo(getActivity(), "柳城县", "liuchengxian");
	            tv_city.setText("柳城县");
				break;
			case 8:
				layout_luzai.setBackgroundResource(R.drawable.city_select_shape_bg);
	            tv_luzai.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
	            AreaUtil.writeAreaInfo(getActivity(), "鹿寨县", "luzhaixian");
	            tv_city.setText("鹿寨县");
				break;
			case 9:
				layout_rongan.setBackgroundResource(R.drawable.city_select_shape_bg);
	            tv_rongan.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
	            AreaUtil.writeAreaInfo(getActivity(), "融安县", "ronganxian");
	            tv_city.setText("融安县");
				break;
			case 10:
				layout_sanjiang.setBackgroundResource(R.drawable.city_select_shape_bg);
	            tv_sanjiang.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
	            AreaUtil.writeAreaInfo(getActivity(), "三江侗族自治县", "sanjiangxian");
	            tv_city.setText("三江侗族自治县");
				break;
			case 11:
				layout_rongshui.setBackgroundResource(R.drawable.city_select_shape_bg);
	            tv_rongshui.setTextColor(getResources().getColor(R.color.mian_bottom_text_active));
	            AreaUtil.writeAreaInfo(getActivity(), "融水苗族自治县", "rongshuixian");
	            tv_city.setText("融水苗族自治县");
				break;
			}
			
			// The choice closes the dialog with dismiss, so the arrow is reset here rather than by
			// the cancel listener.
			alertDialog.dismiss();
			iv_down.setImageResource(R.drawable.ic_dowm);
		}
		
		
		
	}
	
	/**
	 * Maps the gallery position back into the range of imageData with modulo, so a position beyond
	 * the image count still lands on a dot; with 4 images, position 9 highlights dot 1.
	 */
	class ImageGlleryListerner implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			changeIcon(position % imageData.length);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}
	
	/**
	 * 列表点击事件监听
	 *
	 */
	class DealItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(list == null || list.size() == 0 ){
				return;
			}
			// 列表位置包含头部view，需要减去头部数量
			int index = position - lv_deal.getHeaderViewsCount();
			// Ignores header and footer rows. With one header and 10 deals, position 0 gives index
			// -1 and the footer at position 11 gives index 10, and both are rejected.
			if(index < 0 || index >= list.size()){
				return;
			}
			Deal d = list.get(index);
			if(d != null){
				// Only the deal id is passed to the detail screen.
				startActivity(DealDetailActivity.createIntent(getActivity(), d.getId()));
			}
		}
	}
}
