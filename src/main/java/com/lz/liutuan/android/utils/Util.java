/*
 * Static helpers shared by screens for user feedback, connectivity checks, input validation, unit
 * conversion and date formatting. None of them keeps any state.
 */
package com.lz.liutuan.android.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import com.lz.liutuan.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 公共工具
 */
public class Util {

	public static void myToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	// 是否有可用网络
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, so the null check makes
		// that case false.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// 是否连接了wifi
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The wifi entry can be null on devices without wifi, which also yields false here.
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	public static String getErrorMsg(int errorCode) {
		// Only 65537 selects the connection-failure text; every other code, including 0 and
		// negative values, gets the generic fetch-failure text.
		if (errorCode == 65537) {
			return "网络连接失败，请稍后重试！";
		}
		return "获取数据失败，请稍后重试！";
	}

	// 加载框,由调用者show
	public static AlertDialog showSystemLoadingDialog(Context context, String msg) {
		// The ProgressDialog is returned as its AlertDialog supertype, and callers must dismiss it
		// themselves.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		return dialog;
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static boolean isMobile(String phone) {
		// matches tests the whole string, so it needs exactly 11 digits starting with 1.
		// "13800138000" passes, "1380013800" fails, and a null phone throws.
		return phone.matches("1\\d{10}");
	}

	// 列表底部"没有更多数据"
	public static View getFooterEndView(Context context) {
		return View.inflate(context, R.layout.view_bottom_no_data, null);
	}

	public static float dp2px(float dp, Context context) {
		// Delegates to DisplayMetricsUtils, so both methods give the same result.
		return DisplayMetricsUtils.dp2px(dp, context);
	}

	public static String longTimeToDate(long time) {
		// Formats in the device's default time zone with a new formatter on each call, so no
		// SimpleDateFormat instance is shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}
}
