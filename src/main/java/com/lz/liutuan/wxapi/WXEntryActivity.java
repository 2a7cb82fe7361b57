/*
 * Receives the WeChat callback and immediately forwards every extra of the incoming intent to
 * LoginActivity, then finishes so the entry screen does not stay on the back stack.
 */
package com.lz.liutuan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lz.liutuan.android.view.activity.LoginActivity;

/**
 * 微信回调入口：把微信的回复转给登陆页，由LoginActivity.onNewIntent处理
 */
public class WXEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtras(getIntent());
		// CLEAR_TOP together with SINGLE_TOP removes any activities above an existing
		// LoginActivity and reuses that instance instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
}
