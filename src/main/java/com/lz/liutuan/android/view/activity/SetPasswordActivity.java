/*
 * Handles a password reset for a phone number carried in the intent: requesting a verification
 * code, then submitting that code with a new password. onCreate inflates the layout and wires the
 * back, verify and modify buttons, and only then reads phone and code from the bundle written by
 * createIntent. The verify button sends a FindPasswordModel through mUser to mCodehandler, whose
 * setPhoneCodeData shows a dialog and, on success, opens another instance of this screen with the
 * same phone and code. The modify button validates the fields in onModify; when they pass, getData
 * sends a SetPasswordModel to mHandler, whose setStatus stores the new password through LoginUtil
 * and finishes on success. Both handlers share loadingDialog and dismiss it on any reply.
 */
package com.lz.liutuan.android.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.lz.liutuan.android.http.client.param.FindPasswordModel;
import com.lz.liutuan.android.http.client.param.SetPasswordModel;
import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 设置密码
 * @FileName SetPasswordActivity.java
 */
@SuppressLint("NewApi")
public class SetPasswordActivity extends Activity implements View.OnClickListener {
	private LinearLayout layout_back;// 返回按钮
	private Button btn_vertify, btn_modify;// 验证手机号,修改密码按钮
	private EditText ed_new_password, ed_sure_password, ed_vertify;// 新密码,确认密码,验证码
	private IUser mUser = EngineITF.get(IUser.class);// 读取网络数据
	private AlertDialog loadingDialog = null;// 加载样式
	/**
	 * Bundle key shared by createIntent and getIntentData; its value must stay the same on both
	 * sides.
	 */
	private static String BundleName = "OrderDetail";// 数据携带Bundle命名
	private static String PHONE = "PHONE";// 电话号码
	private static String CODE = "CODE";// 验证码
	/**
	 * Set by onModify before getData runs; setStatus later writes this same value into LoginUtil,
	 * so it must not change between the request and its reply.
	 */
	private String newPwd;// 修改密码

	// 请求运行数据接口
	OnReceivedHandler<String> mHandler = new OnReceivedHandler<String>() {
		// Reply to the set-password request; null data means failure, and the error code is mapped
		// to a toast.
		public void onReceived(String data, int error) {
			if (data != null) {
				Log.e("requestResult", "request data = " + data);
				setStatus(data);
			} else {
				Util.myToast(SetPasswordActivity.this, Util.getErrorMsg(error));
			}
			// 取消加载进度条
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	};
	OnReceivedHandler<String> mCodehandler = new OnReceivedHandler<String>() {
		// Reply to the verification-code request, handled the same way but parsed by
		// setPhoneCodeData.
		public void onReceived(String data, int error) {
			if (data != null) {
				Log.e("requestResult", "request data = " + data);
				setPhoneCodeData(data);
			} else {
				Util.myToast(SetPasswordActivity.this, Util.getErrorMsg(error));
			}
			// 取消加载进度条
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	};
	/**
	 * Both stay empty strings unless the intent carries the bundle; a bundle lacking a key makes
	 * getString return null instead.
	 */
	private String phone = "";// 电话号码
	private String code = "";// 验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
		initView();
		// Runs after initView, which reads neither field, so the order only matters for code that
		// later uses phone or code.
		getIntentData();
	}

	private void initView() {
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		// onCode later replaces this field with a dialog of its own, and getData shows whichever
		// dialog the field holds at that moment.
		loadingDialog = Util.showSystemLoadingDialog(SetPasswordActivity.this,
				"保存中...");
		ed_new_password = (EditText) findViewById(R.id.ed_new_password);
		ed_sure_password = (EditText) findViewById(R.id.ed_sure_password);
		ed_vertify = (EditText) findViewById(R.id.ed_vertify);
		btn_modify = (Button) findViewById(R.id.btn_modify);
		btn_modify.setOnClickListener(this);
		btn_vertify = (Button) findViewById(R.id.btn_vertify);
		btn_vertify.setOnClickListener(this);
	}

	/**
	 * 获取网络修改密码
	 */
	private void getData() {
		// Shown before the network check, so the offline branch below must dismiss it again or it
		// would stay on screen.
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		if (Util.isNetworkConnected(this) || Util.isWifiConnected(this)) {
			SetPasswordModel model = new SetPasswordModel();
			model.act = "set_pwd";
			// The code is read from the edit field at send time, while the mobile number is the
			// one taken from the intent.
			model.code = ed_vertify.getText().toString();
			model.mobile = phone;
			model.newpassword = newPwd;
			mUser.SetPassword(model, mHandler);
		} else {
			Util.myToast(SetPasswordActivity.this,
					getResources()
							.getString(R.string.msg_unnetwork_connected));
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes both response handlers together with the activity.
		if (mHandler != null) {
			mHandler.doClose();
		}
		if (mCodehandler != null) {
			mCodehandler.doClose();
		}
	}

	/**
	 * 解析JSON数据
	 * 
	 * @param data
	 */
	private void setStatus(String data) {
		try {
			JSONObject dataJson = new JSONObject(data);
			// return 1 saves newPwd and closes the screen; 0, which optInt also gives for a
			// missing key, only shows info; any other value shows nothing.
			int result_status = dataJson.optInt("return");
			String info = dataJson.optString("info");
			if (result_status == 1) {
				Util.myToast(SetPasswordActivity.this, info);
				LoginUtil.writeUserPassword(SetPasswordActivity.this, newPwd);
				Util.myToast(SetPasswordActivity.this, info);
				finish();
			} else if (result_status == 0) {
				Util.myToast(SetPasswordActivity.this, info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.btn_modify:
			onModify();
			break;
		case R.id.btn_vertify:
			onCode();
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void onCode() {
		// Each tap builds a new dialog and stores it in loadingDialog; when offline it is built
		// but never shown.
		loadingDialog = Util.showSystemLoadingDialog(SetPasswordActivity.this,
				"正在获取验证码...");
		if (Util.isNetworkConnected(this) || Util.isWifiConnected(this)) {
			loadingDialog.show();
			FindPasswordModel model = new FindPasswordModel();
			model.act = "pwd_verify_phone";
			// Both values are the ones read from the intent, not from the edit fields.
			model.mobile = phone;
			model.verify = code;
			mUser.FindPasswordCode(model, mCodehandler);
		} else {
			Util.myToast(SetPasswordActivity.this,
					getResources()
							.getString(R.string.msg_unnetwork_connected));
		}
	}

	/**
	 * 获取验证码的JSON解析
	 * 
	 * @param data
	 */
	private void setPhoneCodeData(String data) {
		try {
			JSONObject dataJson = new JSONObject(data);
			int result_status = dataJson.optInt("return");
			String info = dataJson.optString("info");
			String status = dataJson.optString("status");
			// info is toasted for every parsed reply; the confirm dialog appears only when return
			// is 1 and status is the string "1".
			Util.myToast(SetPasswordActivity.this, info);
			if (result_status == 1) {
				if (status.equals("1")) {
					// 验证码已发送,请注意查收
					new AlertDialog.Builder(SetPasswordActivity.this)
							.setTitle("提示")
							.setMessage("验证码已发出，请注意查收")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Tapping OK starts a new SetPasswordActivity with the
											// same phone and code, and this instance stays on the
											// back stack.
											startActivity(createIntent(
													SetPasswordActivity.this,
													phone, code));
										}
									}).show();
				}
			}
			Log.e("requestResult", "request result_status = " + result_status
					+ "  info = " + info + "  status = " + status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 如果两次密码一致则修改密码请求网络
	 */
	private void onModify() {
		// Checks run in order and the first failure wins: an empty code field, then a password
		// shorter than 6 characters, then a mismatch with the confirm field; for example "abc12"
		// fails on length even if both fields match.
		newPwd = ed_new_password.getText().toString();
		String surePwd = ed_sure_password.getText().toString();
		if (TextUtils.isEmpty(ed_vertify.getText())) {
			Util.myToast(SetPasswordActivity.this, "请至少验证码");
		} else if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6) {
			Util.myToast(SetPasswordActivity.this, "请至少输入6位的密码");
		} else if (!surePwd.equals(newPwd)) {
			Util.myToast(SetPasswordActivity.this, "两次输入的密码不一致");
		} else {
			getData();
		}
	}

	/** 获得传递数据 **/
	private void getIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra(BundleName);
		if (bundle != null) {
			phone = bundle.getString(PHONE);
			code = bundle.getString(CODE);
		}
	}

	/**
	 * Nests phone and code in a Bundle under BundleName, the shape getIntentData expects.
	 */
	public static Intent createIntent(Context activity, String phone, String code) {
		Intent intent = new Intent(activity, SetPasswordActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(PHONE, phone);
		bundle.putString(CODE, code);
		intent.putExtra(BundleName, bundle);
		return intent;
	}
}
