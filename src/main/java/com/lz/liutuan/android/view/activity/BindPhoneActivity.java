/*
 * Lets a signed-in user bind or change the phone number on their account in two steps: first
 * request an SMS code for the typed number, then submit the number together with that code. Both
 * requests go through IUser with credentials read from LoginUtil. The replies arrive at the two
 * OnReceivedHandler fields, which parse the JSON "return" and "info" fields and update the UI. The
 * code button is disabled while a code request is pending, and stays locked by a 60-second
 * TimeCount countdown once the server accepts the request. A successful bind stores the new number
 * through LoginUtil and closes the screen.
 */
package com.lz.liutuan.android.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.http.api.mgr.EngineITF;
import com.lz.liutuan.android.http.api.mgr.OnReceivedHandler;
import com.lz.liutuan.android.http.client.IUser;
import com.lz.liutuan.android.http.client.param.AddBindPhoneModel;
import com.lz.liutuan.android.http.client.param.BindPhoneCodeModel;
import com.lz.liutuan.android.http.client.param.SetBindPhoneModel;
import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机
 */
public class BindPhoneActivity extends Activity implements View.OnClickListener {

	/**
	 * Bundle key for the int that createIntent stores and getIntentData reads back.
	 */
	private static String TAG = "TAG";
	/**
	 * Name of the Intent extra that holds the Bundle.
	 */
	private static String BundleName = "BindPhone";
	private TextView tv_title;
	private LinearLayout layout_back;
	private EditText et_phone, et_code;
	private Button btn_code, btn_bind;
	private IUser mUser = EngineITF.get(IUser.class);
	private AlertDialog loadingDialog = null;
	/**
	 * Hold the values last read from the inputs; setBindData saves phone, so it must still be the
	 * number that was submitted.
	 */
	private String phone = "", code = "";
	/**
	 * Countdown that keeps btn_code locked after a code is sent; created in initView and cancelled
	 * in onDestroy.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the extras before the layout is set, which works because it touches no views.
		getIntentData();
		setContentView(R.layout.activity_bind_phone);
		initView();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("绑定手机号");
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_code = (Button) findViewById(R.id.btn_code);
		btn_code.setOnClickListener(this);
		btn_bind = (Button) findViewById(R.id.btn_bind);
		btn_bind.setOnClickListener(this);
		// Runs for 60000 ms with a tick about every 1000 ms, so the button label counts down in
		// whole seconds.
		time = new TimeCount(60000, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.btn_code:
			getPhoneCode();
			break;
		case R.id.btn_bind:
			onBind();
			break;
		default:
			break;
		}
	}

	/*** 确定绑定 */
	private void onBind() {

		// The dialog is created here, but it is shown only after every input check passes.
		loadingDialog = Util.showSystemLoadingDialog(this, "信息提交中...");
		// Blocks the request only when both checks report no connection.
		if (!Util.isNetworkConnected(this) && !Util.isWifiConnected(this)) {
			Util.myToast(this, getResources().getString(R.string.msg_unnetwork_connected));
		} else {
			phone = et_phone.getText().toString();
			code = et_code.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				Util.myToast(this, "请输入手机号码！");
			} else if (!Util.isMobile(phone)) {
				Util.myToast(this, "请输入正确的手机号码！");
			} else if (TextUtils.isEmpty(code)) {
				Util.myToast(this, "请输入手机验证码！");
			} else {
				loadingDialog.show();
				// No stored mobile number means a first binding; otherwise the stored number is
				// sent as old_mobile so the server changes the binding.
				if (TextUtils.isEmpty(LoginUtil.getUserMobile(this))) {
					/*** 绑定 */
					AddBindPhoneModel model = new AddBindPhoneModel();
					model.act = "add_binding_mobile";
					model.new_mobile = phone;
					model.code = code;
					model.pwd = LoginUtil.getUserPassword(this);
					model.email = LoginUtil.getUserName(this);
					mUser.AddBindPhone(model, mBindHandler);
				} else {
					/*** 修改绑定 */
					SetBindPhoneModel model = new SetBindPhoneModel();
					model.act = "add_binding_mobile";
					model.new_mobile = phone;
					model.old_mobile = LoginUtil.getUserMobile(this);
					model.code = code;
					model.pwd = LoginUtil.getUserPassword(this);
					model.email = LoginUtil.getUserName(this);
					mUser.SetBindPhone(model, mBindHandler);
				}
			}
		}
	}

	/*** 获取手机验证码 */
	private void getPhoneCode() {

		loadingDialog = Util.showSystemLoadingDialog(this, "获取验证码中...");
		if (!Util.isNetworkConnected(this) && !Util.isWifiConnected(this)) {
			Util.myToast(this, getResources().getString(R.string.msg_unnetwork_connected));
		} else {
			phone = et_phone.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				Util.myToast(this, "请输入手机号码！");
			} else if (!Util.isMobile(phone)) {
				Util.myToast(this, "请输入正确的手机号码！");
			} else {
				// Locks the button before sending, so repeat taps cannot request a second code. It
				// is unlocked again by the handler on failure or by setPhoneCodeData on a refusal;
				// on acceptance the timer keeps it locked.
				btn_code.setClickable(false);
				btn_code.setBackgroundColor(getResources().getColor(R.color.color_hint_text));
				loadingDialog.show();
				BindPhoneCodeModel model = new BindPhoneCodeModel();
				model.act = "verify_phone";
				model.mobile = phone;
				model.pwd = LoginUtil.getUserPassword(this);
				model.email = LoginUtil.getUserName(this);
				mUser.BindPhoneCode(model, mPhoneCodehandler);
			}
		}
	}

	/*** 绑定结果接口 */
	OnReceivedHandler<String> mBindHandler = new OnReceivedHandler<String>() {
		@Override
		public void onReceived(String data, int error) {
			// Null data means the request failed, and Util.getErrorMsg turns the error code into a
			// message.
			if (data != null) {
				setBindData(data);
			} else {
				Util.myToast(BindPhoneActivity.this, Util.getErrorMsg(error));
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	};

	/*** 获取验证码接口 */
	OnReceivedHandler<String> mPhoneCodehandler = new OnReceivedHandler<String>() {

		@Override
		public void onReceived(String data, int error) {
			if (data != null) {
				Log.e("requestResult", "request data = " + data);
				setPhoneCodeData(data);
			} else {
				// Restores the button, because no countdown will start after a failed request.
				btn_code.setClickable(true);
				btn_code.setBackgroundColor(getResources().getColor(R.color.mian_bottom_text_active));
				Util.myToast(BindPhoneActivity.this, Util.getErrorMsg(error));
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes both reply handlers and cancels the countdown, so that onTick and onFinish stop
		// updating btn_code once the activity is gone.
		if (mBindHandler != null) {
			mBindHandler.doClose();
		}
		if (mPhoneCodehandler != null) {
			mPhoneCodehandler.doClose();
		}
		time.cancel();
	}

	/*** 设置获取验证码结果 */
	private void setPhoneCodeData(String data) {
		JSONObject dataJson;
		try {
			dataJson = new JSONObject(data);
			// optInt yields 0 when "return" is missing or not numeric, so such a reply takes the
			// refusal branch.
			int result_status = dataJson.optInt("return");
			String info = dataJson.optString("info");
			if (result_status == 1) {
				// Even with return 1, a rejected number is recognised only by this exact info
				// text; the button is unlocked instead of starting the countdown.
				if (info.equals("请输入正确的手机号码")) {//输入手机号错误时候操作
					btn_code.setClickable(true);
					btn_code.setBackgroundColor(getResources().getColor(R.color.mian_bottom_text_active));
				} else {
					time.start();
				}
			} else {
				btn_code.setClickable(true);
				btn_code.setBackgroundColor(getResources().getColor(R.color.mian_bottom_text_active));
			}
			// Shows the server's info in every case, which is an empty string if the field is
			// missing.
			Util.myToast(this, info);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void setBindData(String data) {
		JSONObject dataJson;
		try {
			dataJson = new JSONObject(data);
			int result_status = dataJson.optInt("return");
			String info = dataJson.optString("info");
			if (result_status == 1) {
				// Binding counts as done only when both "return" and "status" are 1; otherwise the
				// screen stays open and only the info is shown.
				int status = dataJson.optInt("status");
				// 绑定手机成功，保存绑定手机号
				if (status == 1) {
					// Saves the phone field as it was read in onBind, not the current contents of
					// the input.
					LoginUtil.writeUserMiblie(this, phone);
					finish();
				}
			}
			Util.myToast(this, info);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * tag keeps its default of 0 when the Intent carries no Bundle.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra(BundleName);
		if (bundle != null) {
			tag = bundle.getInt(TAG);
		}
	}

	/**
	 * Wraps tag in a Bundle under BundleName, which is the form getIntentData expects.
	 */
	public static Intent createIntent(Context activity, int tag) {
		Intent intent = new Intent(activity, BindPhoneActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt(TAG, tag);
		intent.putExtra(BundleName, bundle);
		return intent;
	}

	private int tag = 0;

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the label and colour so the user can request another code.
			btn_code.setText("重新获取");
			btn_code.setClickable(true);
			btn_code.setBackgroundColor(getResources().getColor(R.color.mian_bottom_text_active));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Re-locks the button on every tick, so it stays unclickable for the whole countdown.
			btn_code.setClickable(false);
			// Uses integer division, so for example 45300 ms left is shown as "(45s)重新获取".
			btn_code.setText("(" + millisUntilFinished / 1000 + "s)重新获取");
			btn_code.setBackgroundColor(getResources().getColor(R.color.color_hint_text));
		}
	}
}
