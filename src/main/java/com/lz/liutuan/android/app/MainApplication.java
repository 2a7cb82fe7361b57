/*
 * Runs once at process start, before any activity, to initialize the HTTP engine, image loader,
 * Baidu location and map managers and the database, then creates the WeChat and QQ login clients
 * kept in static fields for other screens.
 */
package com.lz.liutuan.android.app;

import android.app.Application;

import com.lz.liutuan.android.db.mgr.DBManager;
import com.lz.liutuan.android.http.api.mgr.EngineITF;
import com.lz.liutuan.android.utils.Const;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * 应用主类
 */
public class MainApplication extends Application{

	public static IWXAPI api; // 微信API
	public static Tencent mTencent = null; // qq API
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// 初始化
		EngineITF.init();
		ImageloaderManager.init(this);
		BaiduLocManager.init(this);
		BaiduMapManager.init(this);
		DBManager.initalize(getApplicationContext());
		
		//第三方登录初始化
		api = WXAPIFactory.createWXAPI(this, Const.WEIXIN_APP_ID, true);
		api.registerApp(Const.WEIXIN_APP_ID);
		
		mTencent = Tencent.createInstance(Const.QQ_APP_ID, this);
	}
}
