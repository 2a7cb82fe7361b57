/*
 * Builds an Alipay order string from an Order and runs the SDK PayTask on a background AsyncTask.
 * The raw result string goes to the caller's Handler in a message with what=1 and obj set to the
 * result.
 */
package com.lz.liutuan.android.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.lz.liutuan.android.view.model.Order;

import java.util.Locale;

/**
 * 支付宝支付
 */
public class PayUtil {

	/**
	 * 后台调用支付宝支付,结果以 what=1 发给 handler
	 */
	public static void pay(final Activity activity, Order order, final Handler handler) {
		// The order string is built on the calling thread before the task starts, so the task only
		// needs the final string.
		final String orderInfo = getOrderInfo(order);
		new AsyncTask<Object, Void, Void>() {
			@Override
			protected Void doInBackground(Object... params) {
				// This runs inside doInBackground and so stays off the main thread; the Handler
				// delivers the message on its own looper's thread.
				String result = new PayTask(activity).pay(orderInfo);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
				return null;
			}
		}.execute();
	}

	// 订单信息
	private static String getOrderInfo(Order order) {
		// Each value is wrapped in double quotes and joined with &. Locale.US keeps a dot
		// separator, so a price of 12.5 becomes "12.50" whatever the device locale.
		return "out_trade_no=\"" + order.orderNo + "\"&subject=\"" + order.name
				+ "\"&body=\"" + order.name + " x " + order.count
				+ "\"&total_fee=\"" + String.format(Locale.US, "%.2f", order.price) + "\"";
	}
}
