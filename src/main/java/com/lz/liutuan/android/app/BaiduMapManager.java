/*
 * Holds one process-wide BMapManager: init creates and initializes it with the map key only while
 * none exists and reports some permission and network error codes as toasts; getManager exposes
 * the instance and fini destroys it.
 */
package com.lz.liutuan.android.app;

import android.content.Context;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

public class BaiduMapManager {

	private static BMapManager mMapManager = null;
	
	public static final String BAIDU_MAP_KEY = "YOUR_BAIDU_MAP_KEY";
	
	public static void init(final Context context) {
		if (mMapManager == null) {
			mMapManager = new BMapManager(context);
			mMapManager.init(BAIDU_MAP_KEY, new MKGeneralListener() {
				@Override
				public void onGetPermissionState(int iError) {
					// Only permission codes 2 and 3, and network code 300 below, produce a
					// message; any other code is ignored.
					if (iError == 2) {
						Toast.makeText(context.getApplicationContext(),
								"您的网络出错啦！", Toast.LENGTH_LONG).show();
					} else if (iError == 3) {
						Toast.makeText(context, "输入正确的检索条件！", Toast.LENGTH_LONG)
								.show();
					}
				}

				@Override
				public void onGetNetworkState(int iError) {
					if (iError == 300) {
						Toast.makeText(context,
								"请在 DemoApplication.java文件输入正确的授权Key！",
								Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}

	public static void fini() {
		if (mMapManager != null) {
			mMapManager.destroy();
		}
	}

	public static BMapManager getManager() {
		return mMapManager;
	}
}
