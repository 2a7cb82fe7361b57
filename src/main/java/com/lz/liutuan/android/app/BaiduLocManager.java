/*
 * Wraps Baidu location services in static state: init builds the LocationClient, applies the
 * options from InitLocation and registers MyLocationListener, whose callback stores each result in
 * loc. location(handler) runs a background task that waits for loc to become non-null and posts it
 * to the caller's handler. When a callback delivers a null location, the stored value falls back
 * to the default city fields below.
 */
package com.lz.liutuan.android.app;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lz.liutuan.android.view.model.Location;

public class BaiduLocManager{
	
	public static LocationClient mLocationClient;
	public static GeofenceClient mGeofenceClient;
	public static MyLocationListener mMyLocationListener;
	public static Vibrator mVibrator;
	
	/**
	 * Written by the listener callback and read by the polling task on another thread; volatile
	 * makes the write visible to that loop. It stays null until the first callback arrives.
	 */
	private static volatile Location loc;
	
	//柳州默认定位信息
	private static double latitude = 24.327128;
	private static double longitude = 109.415889;
	private static String cityName = "柳州";
	private static String address = "柳州城中区晨华路";
	
	/**
	 * 百度定位参数设置
	 */
	private static LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private static String tempcoor = "bd09ll";
	private static int span = 1000;
	
	/**
	 * 初始化百度定位
	 * @param context
	 */
	public static void init(Context context) {
		// The client must exist before InitLocation runs, because InitLocation sets its options
		// directly.
		mLocationClient = new LocationClient(context.getApplicationContext()); // 声明LocationClient类
		InitLocation();
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
		mGeofenceClient = new GeofenceClient(context); // 地理围栏客户端

		mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE); // 震动
	}
	
	/**
	 * 定位参数设置
	 */
	private static void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);// 设置定位模式
		option.setCoorType(tempcoor);// 返回的定位结果是百度经纬度
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);// 设置定位参数
	}
	
	/***
	 * 异步定位并且返回定位信息
	 * @param handler
	 */
	public static void location(final Handler handler) {
		if(handler != null)
			new AsyncTask<Object, Void, Void>() {

				@Override
				protected Void doInBackground(Object... object) {
					boolean isrun = true;
					// 轮询等待首次定位结果
					while(isrun) {
						try {
							if(loc != null) {
								Message msg = new Message();
								msg.what = 1;
								msg.obj = loc;
								handler.sendMessage(msg);
								isrun = false;
							}
						} catch(Exception e) {
							break;
						}
					}
					return null;
				}
				
			}.execute();
	}
	
	/**
	 * 实现实位回调监听
	 */
	static class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			Location l = new Location();
			if (location != null) {
				l.Latitude = location.getLatitude();
				l.Longitude = location.getLongitude();
				l.cityName = location.getCity();
				l.address = location.getAddrStr();
			} else {//当无法获取到定位信息时，定位默认的柳州信息
				l.Latitude = latitude;
				l.Longitude = longitude;
				l.cityName = cityName;
				l.address = address;
			}
			// All fields are filled before the object is published through the volatile field, so
			// the polling thread sees a complete Location.
			loc = l;
		}
	}
}
