/*
 * Runs the first step of password recovery. The user enters a phone number and the picture code
 * loaded into iv_code. onCode checks both and sends a FindPasswordModel with act
 * "pwd_verify_phone". mCodehandler passes the reply to setPhoneCodeData, which toasts the server's
 * info. When "return" is 1 and "status" is "1", it shows a dialog whose confirm button opens
 * SetPasswordActivity with the phone and code that were sent. CodeChangedListener recolours the
 * request button as the code is typed. Two views start a phone call.
 */
package com.lz.liutuan.android.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.http.api.mgr.EngineITF;
import com.lz.liutuan.android.http.api.mgr.OnReceivedHandler;
import com.lz.liutuan.android.http.client.IUser;
import com.lz.liutuan.android.http.client.param.FindPasswordModel;
import com.lz.liutuan.android.utils.Const;
import com.lz.liutuan.android.utils.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 *
 */
public class FindPasswordActivity extends Activity implements
		View.OnClickListener {

	private IUser mUser = EngineITF.get(IUser.class);
	private AlertDialog loadingDialog = null;
	private EditText et_phone;
	private EditText et_code;
	private Button btn_code;
	private ImageView iv_code;
	private LinearLayout layout_back;
	private LinearLayout layout_tel;
	private TextView tv_title;
	private TextView tv_tel;

	private String phone = "";
	private String code = "";
	/**
	 * Minimum code length for the button's active colour; for example, "12" keeps it gray and
	 * "1234" turns it active.
	 */
	private int codeLen = 4;

	/**
	 * 找回密码验证码
	 */
	OnReceivedHandler<String> mCodehandler = new OnReceivedHandler<String>() {
		@Override
		public void onReceived(String data, int error) {

			// A null reply means failure and the error code becomes the toast; the dialog is
			// dismissed either way.
			if (data != null) {
				Log.e("requestResult", "request data = " + data);
				setPhoneCodeData(data);
			} else {
				Util.myToast(FindPasswordActivity.this, Util.getErrorMsg(error));
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		initView();
		// getRandImage must run after initView, because it draws into iv_code, which initView
		// finds.
		getRandImage();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("找回密码");
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		layout_tel = (LinearLayout) findViewById(R.id.layout_tel);
		layout_tel.setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);

		et_code.addTextChangedListener(new CodeChangedListener());

		iv_code = (ImageView) findViewById(R.id.iv_code);

		btn_code = (Button) findViewById(R.id.btn_code);
		btn_code.setOnClickListener(this);

		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_tel.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.btn_code:
			onCode();
			break;
		case R.id.layout_tel:
			// Both layout_tel and tv_tel start the same intent; the android.intent.action.CALL
			// action dials at once instead of opening the dialer, and the platform needs the
			// call-phone permission for it.
			Intent intentPhone2 = new Intent("android.intent.action.CALL",
					Uri.parse("tel:000-0000000"));
			startActivity(intentPhone2);
			break;
		case R.id.tv_tel:
			Intent intentPhone = new Intent("android.intent.action.CALL",
					Uri.parse("tel:000-0000000"));
			startActivity(intentPhone);
			break;
		default:
			break;
		}
	}

	private void getRandImage() {
		ImageLoader loader = ImageLoader.getInstance();
		Random random = new Random();
		for (float i = 0; i < 1; i += 0.1f) {
			int randomInteger = random.nextInt();
			Log.e("fffffffffff", "ffffffffff randomInteger = "
					+ randomInteger);
		}
		// The picture-code URL is the constant base with a fixed number appended as text.
		loader.displayImage(
				(Const.IMAGE_VERIFY_URL + 0.528831409214053), iv_code);
	}

	/**
	 * 获取验证码
	 */
	private void onCode() {
		// Created before the checks so the handler can dismiss it; it is shown only when a request
		// is actually sent.
		loadingDialog = Util.showSystemLoadingDialog(this, "正在获取验证码...");

		if (!Util.isNetworkConnected(this) && !Util.isWifiConnected(this)) {
			Util.myToast(this, getResources().getString(
					R.string.msg_unnetwork_connected));
		} else {
			// 电话号码
			phone = et_phone.getText().toString();
			// The code is kept in a field as well as sent, because the confirm dialog later passes
			// it to SetPasswordActivity.
			code = et_code.getText().toString();
			// Checks run in order: empty phone, then Util.isMobile, then empty code. The first one
			// that fails toasts and stops, so no request is made.
			if (TextUtils.isEmpty(phone)) {
				Util.myToast(this, "请输入手机号码！");
			} else if (!Util.isMobile(phone)) {
				Util.myToast(this, "请输入正确的手机号码！");
			} else if (TextUtils.isEmpty(code)) {
				Util.myToast(this, "请输入图片验证码！");
			} else {
				loadingDialog.show();
				FindPasswordModel model = new FindPasswordModel();
				model.act = "pwd_verify_phone";
				model.mobile = phone;
				model.verify = code;
				mUser.FindPasswordCode(model, mCodehandler);
			}
		}
	}

	/**
	 * 当页面销毁时
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mCodehandler != null) {
			mCodehandler.doClose();
		}
	}

	/**
	 * 获取找回密码验证码数据处理
	 * 
	 * @param data
	 */
	private void setPhoneCodeData(String data) {
		try {
			JSONObject dataJson = new JSONObject(data);
			int result_status = dataJson.optInt("return");
			String info = dataJson.optString("info");
			// status is read as a string and compared with "1"; optString gives an empty string
			// when the key is missing, so the equals call below never sees null.
			String status = dataJson.optString("status");

			// The info toast comes before the result check, so it shows for success and failure
			// alike.
			Util.myToast(this, info);
			if (result_status == 1) {
				if (status.equals("1")) {
					new AlertDialog.Builder(this)
							.setTitle("提示")
							.setMessage("验证码已发出，请注意查收")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() { // 按钮的点击事件

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// phone and code hold the values onCode last sent,
											// because onCode assigns them before each request.
											startActivity(SetPasswordActivity
													.createIntent(
															FindPasswordActivity.this,
															phone, code));
										}
									}).show();
				}
			}
			// The raw result fields are logged after any dialog is shown, for every parsed reply.
			Log.e("requestResult", "request result_status = " + result_status
					+ "  info = " + info + "  status = " + status);
		} catch (JSONException e) {
			// Unparsable text only logs the stack trace; the calling handler still dismisses the
			// loading dialog.
			e.printStackTrace();
		}
	}

	/**
	 * Only changes the button's colour; the button stays clickable, and onCode still checks the
	 * code for emptiness.
	 */
	class CodeChangedListener implements TextWatcher {
		private CharSequence temp;

		@Override
		public void afterTextChanged(Editable s) {
			String editText = s.toString();
			// The test uses the full current text after each edit, so deleting below codeLen
			// characters turns the button gray again.
			if (editText.length() >= codeLen) {
				btn_code.setBackgroundColor(getResources().getColor(
						R.color.mian_bottom_text_active));
			} else {
				btn_code.setBackgroundColor(getResources().getColor(
						R.color.gray));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}
	}

}
