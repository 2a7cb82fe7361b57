/*
 * Shows a map with a marker at the start point and one at the shop being visited, plus a popup
 * with the shop's name, address and phone whose buttons request a walking or driving route.
 * createIntent packs the coordinates and strings into a nested bundle, and getIntentData reads
 * them back in onCreate. onCreate then builds the map view, popup, start marker and overlay, in an
 * order each later step relies on, and creates the MKSearch module last. Route results arrive
 * asynchronously in MySearchListener, which swaps the single routeOverlay and writes the route
 * length through setTrip. MyOverlay's taps and resetOverlay share mOverlay, mItems and popView.
 */
package com.lz.liutuan.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lz.liutuan.R;
import com.lz.liutuan.android.app.BaiduMapManager;
import com.lz.liutuan.android.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MapNavigationActivity extends Activity implements View.OnClickListener {

	/**
	 * Key under which createIntent nests every extra and getIntentData reads them back; the keys
	 * below name entries inside that nested bundle, so both sides must use these same constants.
	 */
	private  static String BundleName="NAVIGATION";
	
	private  static String StartLatitude="StartLatitude";
	private  static String StartLongitude="StartLongitude";
	private  static String EndLatitude="EndLatitude";
	private  static String EndLongitude="EndLongitude";
	private  static String ShopName="ShopName";
	private  static String Address="Address";
	private  static String Tel="TEL";
	
	private MapView mMapView = null; // 地图View
	private MapController mMapController = null;
	private MyOverlay mOverlay = null;
	private ArrayList<OverlayItem> mItems = null;
	public View popView;

	// 搜索相关
	private MKSearch mMKSearch = null; // 搜索模块
	private Button btn_back,btn_driving,btn_walking;
	private TextView tvTrip, tv_address,tv_navigation_title,tv_tel;
	private LinearLayout layout_back;
	
	/**
	 * Coordinates are in degrees. If the intent carries no bundle they stay 0 and the strings stay
	 * "".
	 */
	private double startLatitude=0;
	private double startLongitude=0;
	private double endLatitude=0;
	private double endLongitude=0;
	private String shopName="";
	private String address="";
	private String tel="";
	
	/**
	 * At most one route is drawn, and each new route result replaces this overlay.
	 */
	private RouteOverlay routeOverlay;
	/**
	 * Built only at the end of onCreate and read by onClick to form the search plan nodes.
	 */
	private GeoPoint start, end;
	private OverlayItem currentItem;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentData();
		
		// Reuses the app-wide manager and only creates and initialises one when none exists;
		// MyGeneralListener then reports network and permission codes.
		BMapManager manager=BaiduMapManager.getManager();
		if(manager==null){
			manager = new BMapManager(this);
			manager.init("YOUR_BAIDU_MAP_KEY",
					new MyGeneralListener());

		}
		

		setContentView(R.layout.activity_map_navigation);

		// Order matters: initView assigns mMapView, which initPopview and initOverlay use, and
		// addCurrentItem creates currentItem before initOverlay adds it as item 0.
		initView();
		initPopview();
		addCurrentItem();
		initOverlay();

		mMKSearch = new MKSearch();
		mMKSearch.init(manager, new MySearchListener());

		mMKSearch.setDrivingPolicy(0);

		// GeoPoint takes integer micro-degrees, e.g. 30.123456 * 1E6 gives 30123456; the cast
		// truncates any further digits.
		start = new GeoPoint((int)(startLatitude * 1E6), (int)(startLongitude * 1E6));
		end = new GeoPoint((int)(endLatitude * 1E6), (int)(endLongitude * 1E6));

	}

	private void initView() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(14);
		mMapView.setBuiltInZoomControls(true);// 设置启用内置的缩放控件
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);

		tvTrip = (TextView) findViewById(R.id.tv_trip);

	}

	@Override
	public void onClick(View v) {
		// Plan nodes are rebuilt from start and end on every click. The popup is hidden for any
		// click, back included, before the switch runs.
		MKPlanNode mstart = new MKPlanNode();
		mstart.pt = start;
		MKPlanNode mend = new MKPlanNode();
		mend.pt = end;
		popView.setVisibility(View.GONE);
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.btn_walking:
			// The result is delivered later to MySearchListener.onGetWalkingRouteResult, not
			// returned here.
			mMKSearch.walkingSearch(null, mstart, null, mend);
			break;
		case R.id.btn_driving:
			mMKSearch.drivingSearch(null, mstart, null, mend);
			break;
		default:
			break;
		}
	}

	/**
	 * The popup is inflated and added to the map view once, with no anchor point. Later calls only
	 * move and refill it through updateViewLayout.
	 */
	private void initPopview() {
		// 弹出窗口初始化
		popView = super.getLayoutInflater().inflate(R.layout.view_popup, null);
		mMapView.addView(popView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.TOP_LEFT));
		popView.setVisibility(View.GONE);
	}

	/**
	 * Anchors the popup's bottom centre at point and sets its visibility. It then finds the
	 * popup's text views and buttons through the activity, which works because popView sits inside
	 * mMapView in the content view, and fills them. The button listeners are re-set on every call.
	 */
	private void setPopview(GeoPoint point, String hotelName,
			String hotelAddress, String hotelTel, boolean bVisible) {

		mMapView.updateViewLayout(popView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, point,
				MapView.LayoutParams.BOTTOM_CENTER));
		if (bVisible)
			popView.setVisibility(View.VISIBLE);
		else
			popView.setVisibility(View.GONE);

		tv_navigation_title = (TextView) findViewById(R.id.tv_navigation_title);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_tel = (TextView) findViewById(R.id.tv_tel);

		btn_driving = (Button) findViewById(R.id.btn_driving);
		btn_walking = (Button) findViewById(R.id.btn_walking);

		btn_driving.setOnClickListener(this);
		btn_walking.setOnClickListener(this);
		tv_navigation_title.setText(hotelName);
		tv_address.setText(hotelAddress);
		tv_tel.setText(hotelTel);
	}

	/**
	 * Item order matters: currentItem is index 0 and the shop marker is index 1, and
	 * MyOverlay.onTap ignores index 0. mItems is a copy taken after both are added, which
	 * resetOverlay restores after clearOverlay empties the overlay.
	 */
	private void initOverlay() {
		mOverlay = new MyOverlay(getResources().getDrawable(
				R.drawable.icon_gcoding), mMapView);

		mOverlay.addItem(currentItem);

		GeoPoint endPoint = new GeoPoint((int) (endLatitude * 1e6),
				(int) (endLongitude * 1e6));

		mMapController.setCenter(endPoint);
		// Centres on the shop and prepares the popup there, filled with its details but left
		// hidden until the shop marker is tapped.
		setDefaultPopView(endPoint, shopName, address, tel);

		OverlayItem item = new OverlayItem(endPoint, shopName, "");
		item.setMarker(getResources().getDrawable(R.drawable.icon_gcoding));
		mOverlay.addItem(item);

		mItems = new ArrayList<OverlayItem>();
		mItems.addAll(mOverlay.getAllItem());
		mMapView.getOverlays().add(mOverlay);
		mMapView.refresh();
		
	}

	/**
	 * The popup is made visible and then passed to setPopview with false, so it ends hidden but
	 * filled and with its buttons wired.
	 */
	private void setDefaultPopView(GeoPoint point, String shopName,
			String address, String tel) {
		// 更新图层数据
		mMapView.updateViewLayout(popView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, point,
				MapView.LayoutParams.BOTTOM_CENTER));
		popView.setVisibility(View.VISIBLE);
		setPopview(point, shopName, address, tel, false);
	}

	// 创建浮动图层用
	public class MyOverlay extends ItemizedOverlay {
		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		/**
		 * A tap on any marker except index 0 (the start point) centres the map on it, rebuilds the
		 * markers from mItems and shows the popup with the shop's fields, whichever item was
		 * tapped. Returning true consumes the tap.
		 */
		@Override
		public boolean onTap(int index) {
			OverlayItem item = getItem(index);
			if (index != 0) {

				GeoPoint pt = item.getPoint();
				mMapController.setCenter(pt);
				resetOverlay();
				setPopview(pt, shopName, address, tel, true);
			}
			return true;
		}

		/**
		 * A tap on empty map hides the popup, and returning false lets the map keep handling the
		 * tap.
		 */
		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			if (popView != null) {
				popView.setVisibility(View.GONE);
			}
			return false;
		}

	}

	// 用来清除Overlay
	public void clearOverlay(View view) {
		// The view argument is not read, and resetOverlay passes null. Only the marker overlay is
		// emptied; routeOverlay is a separate overlay and stays drawn.
		mOverlay.removeAll();
		if (popView != null) {
			popView.setVisibility(View.GONE);
		}
		mMapView.refresh();
	}

	/**
	 * Empties the marker overlay and re-adds the mItems copy.
	 */
	public void resetOverlay() {
		clearOverlay(null);
		if (mOverlay != null && mItems != null) {
			mOverlay.addItem(mItems);
			mMapView.refresh();
		}
	}

	/**
	 * Only the driving and walking callbacks act; the rest are left empty.
	 */
	public class MySearchListener implements MKSearchListener {

		@Override
		public void onGetAddrResult(MKAddrInfo result, int iError) {

		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {

		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result,
				int iError) {
			// Only a null result shows the toast; iError is not examined.
			if (result == null) {
				Toast.makeText(MapNavigationActivity.this, "抱歉，未找到路线！",
						Toast.LENGTH_LONG).show();
			} else {

				mMapView.getController().animateTo(result.getStart().pt);
				// Only the first plan's first route is used, both for the distance and for the
				// drawn line.
				setTrip(result.getPlan(0).getRoute(0).getDistance());
				// Removes the previous route so that switching between walking and driving shows a
				// single route.
				if (routeOverlay != null) {
					mMapView.getOverlays().remove(routeOverlay);
				}

				routeOverlay = new RouteOverlay(MapNavigationActivity.this,
						mMapView);
				routeOverlay.setData(result.getPlan(0).getRoute(0));
				mMapView.getOverlays().add(routeOverlay);
				mMapView.refresh();
			}

		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int iError) {

		}

		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int iError) {

		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult result, int type,
				int error) {

		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult result, int iError) {

		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result,
				int iError) {

		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result,
				int iError) {
			// Same handling as the driving result: centre on the start, show the distance and
			// replace the one drawn route.
			if (result == null) {
				Toast.makeText(MapNavigationActivity.this, "抱歉，未找到路线！",
						Toast.LENGTH_LONG).show();
			} else {

				mMapView.getController().animateTo(result.getStart().pt);
				setTrip(result.getPlan(0).getRoute(0).getDistance());
				if (routeOverlay != null) {
					mMapView.getOverlays().remove(routeOverlay);
				}
				routeOverlay = new RouteOverlay(MapNavigationActivity.this,
						mMapView);
				routeOverlay.setData(result.getPlan(0).getRoute(0));
				mMapView.getOverlays().add(routeOverlay);
				mMapView.refresh();
			}

		}
	}

	/**
	 * 设置路程
	 */
	private void setTrip(double value) {

		// The value is in metres. For example, 850 shows "850米" and 999.9 is cast to 999, while
		// 2360 becomes 2.36 and is formatted with "0.0" as "2.4公里".
		if (value < 1000) {
			tvTrip.setText("路程：" + (int) value + "米");
		} else {
			DecimalFormat dFormat = new DecimalFormat("0.0");
			tvTrip.setText("路程：" + dFormat.format(value / 1000) + "公里");
		}
	}

	@Override
	protected void onPause() {
		// Forwards the activity lifecycle to the map view so it pauses and resumes with the
		// activity.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Releases both the map view and the search module created in onCreate.
		mMapView.destroy();
		mMKSearch.destory();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view writes its own state into the same bundle that onRestoreInstanceState hands
		// back to it.
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 当前位置
	 */
	private void addCurrentItem() {

		// Start marker, built from the intent's start coordinates with its own icon; initOverlay
		// adds it at index 0.
		GeoPoint startPoint = new GeoPoint((int) (startLatitude * 1e6),
				(int) (startLongitude * 1e6));

		currentItem = new OverlayItem(startPoint, "CurrentPoint", "");
		currentItem.setMarker(getResources().getDrawable(R.drawable.fuwu_icon2));
	}

	/**
	 * 获取intent数据
	 */
	private void getIntentData(){
		// Without the NAVIGATION bundle nothing is read, so both points stay at 0,0.
		Intent intent=getIntent();
		Bundle bundle=intent.getBundleExtra(BundleName);
		if(bundle!=null){
			startLatitude=bundle.getDouble(StartLatitude);
			startLongitude=bundle.getDouble(StartLongitude);
			endLatitude=bundle.getDouble(EndLatitude);
			endLongitude=bundle.getDouble(EndLongitude);
			shopName=bundle.getString(ShopName);
			address=bundle.getString(Address);
			tel=bundle.getString(Tel);
		}
	}
	
	
	/**
	 * Counterpart of getIntentData: callers should start this activity with this intent so the
	 * keys match.
	 */
	public static Intent createIntent(Activity activity,double startLatitude,double startLongitude,
			double endLatitude,double endLongitude ,String shopName,String address,String tel){	
		Intent intent=new Intent(activity,MapNavigationActivity.class);
		Bundle bundle=new Bundle();
		
		bundle.putDouble(StartLatitude, startLatitude);
		bundle.putDouble(StartLongitude, startLongitude);
		bundle.putDouble(EndLatitude, endLatitude);
		bundle.putDouble(EndLongitude, endLongitude);
		bundle.putString(ShopName, shopName);
		bundle.putString(Address, address);
		bundle.putString(Tel, tel);
		intent.putExtra(BundleName, bundle);
		return intent; 
	}
	
	 /**
	  * 返回事件处理
	  */
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back finishes the activity, and the event is still passed to super afterwards.
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				
				finish();
			}
			return super.onKeyDown(keyCode,event);
		}

	class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			// Only codes 2 and 3 produce a toast; other network codes are ignored.
			if (iError == 2) {
				Util.myToast(MapNavigationActivity.this, "您的网络出错啦！");
			} else if (iError == 3) {
				Util.myToast(MapNavigationActivity.this, "输入正确的检索条件！");
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			// Only code 300 produces a toast.
			if (iError == 300) {
				Util.myToast(MapNavigationActivity.this, "无效的授权Key！");
			}

		}

	}
}
