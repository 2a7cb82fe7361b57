/*
 * Feedback screen that uses ServiceActivity's default layout and replaces the title and content
 * text after the base setup.
 */
package com.lz.liutuan.android.view.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lz.liutuan.R;

public class AdviceActivity extends ServiceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base onCreate sets its own title, so the override below must come after this call.
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tv_title)).setText("意见反馈");
		((TextView) findViewById(R.id.tv_content)).setText("欢迎您对流团提出意见和建议，请致电客服告诉我们。");
	}
}
