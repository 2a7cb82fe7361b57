/*
 * Payment help screen that uses ServiceActivity's default layout and replaces the title and
 * content text after the base setup.
 */
package com.lz.liutuan.android.view.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lz.liutuan.R;

public class PayHelpActivity extends ServiceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base onCreate sets its own title, so the override below must come after this call.
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tv_title)).setText("支付帮助");
		((TextView) findViewById(R.id.tv_content)).setText("流团支持支付宝和账户余额两种支付方式。支付遇到问题，请致电客服。");
	}
}
