/*
 * Customer-service screen that also serves as the base for other info screens. onCreate inflates
 * the layout held in the protected layout field, wires the back and phone rows, and sets a default
 * title that subclasses overwrite after super.onCreate. Tapping the phone row opens the dialer
 * with the number filled in and does not place the call.
 */
package com.lz.liutuan.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.liutuan.R;

public class ServiceActivity extends Activity implements View.OnClickListener {

	private LinearLayout layout_back;
	private RelativeLayout layout_phone;
	private TextView title;
	/**
	 * Subclasses must assign this before calling super.onCreate for it to take effect.
	 */
	protected int layout = R.layout.activity_service; // 关于我们换用自己的布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		initView();
	}

	private void initView() {
		// Every layout used here must contain layout_back, tv_title and layout_phone; otherwise
		// these lookups return null and the listener calls throw.
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("客户服务");
		layout_phone = (RelativeLayout) findViewById(R.id.layout_phone);
		layout_phone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.layout_phone:
			// ACTION_DIAL only pre-fills the dialer, so no call permission is needed.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-0000000")));
			break;
		default:
			break;
		}
	}
}
