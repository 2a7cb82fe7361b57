/*
 * Shows the about screen by reusing ServiceActivity with its own layout, then overwrites the title
 * and fills in the installed version name.
 */
package com.lz.liutuan.android.view.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.lz.liutuan.R;

public class AboutActivity extends ServiceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// layout must be assigned before super.onCreate, because the base class passes it to
		// setContentView there.
		layout = R.layout.activity_about;
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tv_title)).setText("关于我们");
		try {
			((TextView) findViewById(R.id.tv_version)).setText("版本 "
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, the version view keeps whatever text its layout gives it.
			e.printStackTrace();
		}
	}
}
