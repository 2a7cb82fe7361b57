/*
 * Lets a logged-in user submit a voucher password. onBind checks connectivity and that the entry
 * is not empty. It then sends an AddBindPhoneModel with act "add_binding_mobile" through IUser.
 * mBindHandler gets the reply, hands it to setBindData and dismisses the loading dialog.
 * setBindData closes the screen when both "return" and "status" are 1, and toasts the server's
 * info text whenever the reply parses.
 */
package com.lz.liutuan.android.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 如何使用抵用券
 *
 */
public class DiyongquanActivity extends Activity implements View.OnClickListener{

	/**
	 * Key of the nested Bundle shared by createIntent and getIntentData.
	 */
	private static String BundleName = "BindPhone";
	private static String TAG = "TAG";
	
	/**
	 * Service interface obtained once per activity; its calls report back through the
	 * OnReceivedHandler passed in.
	 */
	private IUser mUser = EngineITF.get(IUser.class);
	private AlertDialog loadingDialog = null;
	private EditText et_password;
	private Button btn_use;
	private LinearLayout layout_back;
	private TextView tv_title;
	
	private String password = "";//抵用券密码
	/**
	 * 绑定手机
	 */
	OnReceivedHandler<String> mBindHandler = new OnReceivedHandler<String>() {
		@Override
		public void onReceived(String data, int error) {

			// A null reply means the request failed; the error code is turned into a message for
			// the toast instead.
			if (data != null) {
				setBindData(data);
			} else {
				Util.myToast(DiyongquanActivity.this, Util.getErrorMsg(error));
			}
			// The dialog is dismissed on both success and failure, so the screen never stays
			// blocked after a reply.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	};
	/**
	 * 手机验证码
	 */
	OnReceivedHandler<String> mPhoneCodehandler = new OnReceivedHandler<String>() {
		@Override
		public void onReceived(String data, int error) {
			if (data != null) {
				Log.e("requestResult", "request data = " + data);
				setPhoneCodeData(data);
			} else {
				Util.myToast(DiyongquanActivity.this, Util.getErrorMsg(error));
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	};
	
	private int tag = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentData();
		setContentView(R.layout.activity_diyongquan);
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("使用抵用券");
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		et_password = (EditText) findViewById(R.id.et_password);
	
		btn_use = (Button) findViewById(R.id.btn_use);
		btn_use.setOnClickListener(this);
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
		case R.id.btn_use:
			onBind();
			break;
	
		default:
			break;
		}
	}

	/**
	 * 使用抵用券
	 */
	private void onBind() {
		// The dialog is created before the checks so the handler can dismiss it; it is shown only
		// at the request step below, after both checks pass.
		loadingDialog = Util.showSystemLoadingDialog(this,
				"信息提交中...");

		// The offline toast appears only when both the network check and the Wi-Fi check fail;
		// either one passing is enough to go on.
		if(!Util.isNetworkConnected(this)&&!Util.isWifiConnected(this))
		{
			Util.myToast(this, getResources().getString(
					R.string.msg_unnetwork_connected));
		}else{
			//抵用券密码
			password = et_password.getText().toString();
			// An empty entry stops here, before any request is made.
			if (TextUtils.isEmpty(password)) {
				Util.myToast(this, "请输入抵用券密码！");
			} else {
				loadingDialog.show();
				AddBindPhoneModel model = new AddBindPhoneModel();
				model.act = "add_binding_mobile";
				// The entered voucher password goes as the code; the stored login password and user
				// name sign the request, as in every other request.
				model.code = password;
				model.pwd = LoginUtil.getUserPassword(this);
				model.email = LoginUtil.getUserName(this);
				mUser.AddBindPhone(model, mBindHandler);
			}
		}
	}

	/**
	 * 当页面销毁时
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The handler given to the request in onBind is closed once the screen is destroyed.
		if (mBindHandler != null) {
			mBindHandler.doClose();
		}
	}
	
	/**
	 * 获取手机验证码数据处理
	 * @param data
	 */
	private void setPhoneCodeData(String data) {
		try {
			JSONObject dataJson = new JSONObject(data);
			// optInt gives 0 for a missing or non-numeric "return", so such a reply takes the
			// failure path.
			int result_status = dataJson.optInt("return");
			String info = dataJson.optString("info");
			if(result_status == 1)
			{
				// A login status of 0 in a successful reply sends the user to LoginActivity.
				int user_login_status = dataJson.optInt("user_login_status");
				if (user_login_status == 0) {
					startActivity(new Intent(this, LoginActivity.class));
				}
			}
			// The info text is toasted whatever the result; optString gives an empty string if it
			// is missing.
			Util.myToast(this, info);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 绑定手机号数据处理
	 * @param data
	 */
	private void setBindData(String data) {
		try {
			JSONObject dataJson = new JSONObject(data);
			int result_status = dataJson.optInt("return");
			String info = dataJson.optString("info");
			if(result_status == 1)
			{
				// Success needs both "return" and "status" to be 1; for example, return 1 with
				// status 0 only shows the info toast and the screen stays open.
				int status = dataJson.optInt("status");
				if(status == 1)
				{
					//证明绑定成功  
					finish();
				}
			
			}
			// finish() above does not stop this method, so the info toast still shows after a
			// successful use.
			Util.myToast(this, info);
		} catch (JSONException e) {
			// Unparsable text only logs the stack trace and no toast appears; the calling handler
			// still dismisses the dialog.
			e.printStackTrace();
		}
	}
	
	private void getIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra(BundleName);
		if (bundle != null) {
			// Bundle.getInt gives 0 when the key is missing.
			tag = bundle.getInt(TAG);
		}
	}

	/**
	 * Builds the intent in the one layout getIntentData reads.
	 */
	public static Intent createIntent(Context activity, int tag) {
		Intent intent = new Intent(activity, DiyongquanActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt(TAG, tag);
		intent.putExtra(BundleName, bundle);
		return intent;
	}

}
