/*
 * Makes the user set a new login password before leaving this screen. onModify checks the two
 * entries and stores the first one in newPwd, and getData sends it as set_newpwd together with the
 * saved user name. The response goes through mHandler to setStatus, which on success saves newPwd
 * through LoginUtil and finishes. The back row only shows a reminder toast, so it does not close
 * the screen.
 */
package com.lz.liutuan.android.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lz.liutuan.R;
import com.lz.liutuan.android.http.api.mgr.EngineITF;
import com.lz.liutuan.android.http.api.mgr.OnReceivedHandler;
import com.lz.liutuan.android.http.client.IUser;
import com.lz.liutuan.android.http.client.param.CreatePasswordModel;
import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CreatePasswordActivity extends Activity implements
		android.view.View.OnClickListener {
	private LinearLayout layout_back;
	private EditText ed_new_password;
	private EditText ed_sure_password;
	private Button btn_modify;

	private IUser mUser = EngineITF.get(IUser.class);
	private AlertDialog loadingDialog = null;
	/**
	 * Kept as a field so that setStatus saves exactly the value that was sent.
	 */
	private String newPwd;

	OnReceivedHandler<String> mHandler = new OnReceivedHandler<String>() {
		@Override
		public void onReceived(String data, int error) {
			if (data != null) {
				Log.e("requestResult", "request data = " + data);
				setStatus(data);
			} else {
				Util.myToast(CreatePasswordActivity.this,
						Util.getErrorMsg(error));
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_password);

		
		initView();
	}

	private void initView() {
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);

		// Created once here, then shown by getData and dismissed by mHandler or by the offline
		// branch.
		loadingDialog = Util.showSystemLoadingDialog(this, "保存中...");
		ed_new_password = (EditText) findViewById(R.id.ed_new_password);
		ed_sure_password = (EditText) findViewById(R.id.ed_sure_password);
		btn_modify = (Button) findViewById(R.id.btn_modify);
		btn_modify.setOnClickListener(this);
		
	}

	private void getData() {
		if (loadingDialog != null) {
			loadingDialog.show();
		}

		if (Util.isNetworkConnected(this) || Util.isWifiConnected(this)) {
			CreatePasswordModel model = new CreatePasswordModel();
			model.act = "set_newpwd";
			model.user_name = LoginUtil.getUserName(this);
			model.newpassword =newPwd;
			mUser.CreatePassword(model, mHandler);
		} else {
			Util.myToast(this,
					getResources().getString(R.string.msg_unnetwork_connected));
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			mHandler.doClose();
		}
	}

	private void setStatus(String result) {
		JSONObject dataJson;
		try {
			dataJson = new JSONObject(result);
			int result_status = dataJson.optInt("return");
			String info = dataJson.optString("info");
			// "return" 1 saves the new password locally so that later requests use it; values
			// other than 0 or 1 show nothing.
			if (result_status == 1) {// 成功
				Util.myToast(this, info);
				LoginUtil.writeUserPassword(this, newPwd);
				Util.myToast(this, info);
				finish();
			} else if (result_status == 0) {// 失败
				Util.myToast(this, info);
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Back only shows a toast, so the screen stays until a password is saved.
		case R.id.layout_back:
			Util.myToast(this, "请先设置登录密码");
			break;
		case R.id.btn_modify:// 修改
			onModify();
			break;
		}

	}

	private void onModify() {
		newPwd = ed_new_password.getText().toString();
		String surePwd = ed_sure_password.getText().toString();
		// At least 6 characters are required, so "12345" is rejected, and the confirmation must
		// match exactly, including case, through equals.
		if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6) {
			Util.myToast(this, "请至少输入6位的密码");
			return;
		}
		if (!surePwd.equals(newPwd)) {
			Util.myToast(this, "两次输入的密码不一致");
			return;
		}
		getData();
	}
}
