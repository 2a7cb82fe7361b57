/*
 * Runs the login screen, which offers account and password login, phone login with an SMS code,
 * and QQ or WeChat authorization; each path ends in a request through the shared IUser client.
 * Every request reports to the single mHandler. It picks a response parser from the tag field set
 * just before the request was sent, then dismisses the loading dialog. Successful parsers pass the
 * returned user fields to LoginUtil.writeLoginInfo and close the screen, sometimes opening
 * password creation first. QQ answers arrive through IUiListener callbacks and WeChat answers
 * through onNewIntent and onResp, and both lead to onQQAndWeixinLogin.
 */
package com.lz.liutuan.android.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.app.MainApplication;
import com.lz.liutuan.android.http.api.mgr.EngineITF;
import com.lz.liutuan.android.http.api.mgr.OnReceivedHandler;
import com.lz.liutuan.android.http.client.IUser;
import com.lz.liutuan.android.http.client.param.FastLoginCodeModel;
import com.lz.liutuan.android.http.client.param.FastLoginModel;
import com.lz.liutuan.android.http.client.param.QQLoginModel;
import com.lz.liutuan.android.http.client.param.UserLoginModel;
import com.lz.liutuan.android.utils.Const;
import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.utils.Util;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tappable view and as the WeChat event handler that receives
 * authorization results passed in through handleIntent.
 */
public class LoginActivity extends Activity implements View.OnClickListener, IWXAPIEventHandler{

	private LinearLayout layout_back,layout_visibie,layout_acount_edit,
	layout_fast_edit,layout_find_password,layout_qq,layout_weixin;
	private RelativeLayout layout_acount_login,layout_fast_login;
	private TextView tv_title,tv_handle,tv_acount_login,tv_fast_login;
	private ImageView iv_visibie;
	private LinearLayout layout_parent;
	
	private EditText et_name,et_password,et_phone,et_code;
	private Button btn_code,btn_login;
	
	/**
	 * Every call on this client passes mHandler, so all server responses share one callback.
	 */
	private IUser mUser = EngineITF.get(IUser.class);
	/**
	 * Each request method replaces this with a fresh dialog, and the handler dismisses whichever
	 * dialog is current when a response arrives.
	 */
	private AlertDialog loadingDialog = null;
	
	private String phone ="";
	private String name = "";
	private String pwd = "";
	private String code = "";
	
	/**
	 * Selects how mHandler parses the next response: 1 for the code request, 2 for account login,
	 * 3 for phone login, 4 for QQ and 5 for WeChat. It is read when the response arrives, so the
	 * most recently started request decides the parser.
	 */
	private int tag = 2;
	/**
	 * Holds 0 while the account tab is active and 1 for the phone-code tab; btn_login calls
	 * onLogin or onFastLogin to match.
	 */
	private int loginTag = 0;
	private View v_acount_login,v_fast_login;
	private TimeCount time;
	
	/**
	 * Static, so the first instance creates it and later instances in the same process reuse it.
	 */
	public static QQAuth mQQAuth;
	private Tencent mTencent = null;
	 
	/**
	 * True while the password field shows plain text.
	 */
	private boolean bVisible = false;
	/**
	 * Minimum input length at which the login button takes its active color.
	 */
	private int passLen = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because every findViewById call there depends on
		// it.
		setContentView(R.layout.activity_login);
		initView();
		Const.activity = this;
	}
	
	private void initView(){
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("登陆");
		tv_handle = (TextView) findViewById(R.id.tv_handle);
		tv_handle.setVisibility(View.VISIBLE);
		tv_handle.setText("注册");
		tv_handle.setOnClickListener(this);
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		tv_acount_login = (TextView) findViewById(R.id.tv_acount_login);
		tv_fast_login = (TextView) findViewById(R.id.tv_fast_login);
		
		layout_parent = (LinearLayout) findViewById(R.id.layout_parent);

		layout_visibie = (LinearLayout) findViewById(R.id.layout_visibie);
		layout_visibie.setOnClickListener(this);

		layout_acount_edit = (LinearLayout) findViewById(R.id.layout_acount_edit);
		layout_fast_edit = (LinearLayout) findViewById(R.id.layout_fast_edit);
		layout_find_password = (LinearLayout) findViewById(R.id.layout_find_password);
		layout_find_password.setOnClickListener(this);
		layout_acount_login = (RelativeLayout) findViewById(R.id.layout_acount_login);
		layout_acount_login.setOnClickListener(this);
		layout_fast_login = (RelativeLayout) findViewById(R.id.layout_fast_login);
		layout_fast_login.setOnClickListener(this);
		
		v_acount_login = findViewById(R.id.v_acount_login);
		v_fast_login = findViewById(R.id.v_fast_login);
	
		et_name = (EditText) findViewById(R.id.et_name);
		et_password = (EditText) findViewById(R.id.et_password);
		// Each field gets its own watcher, but both recolor the same login button based only on
		// that field's length.
		et_password.addTextChangedListener(new PasswordChangedListener());
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		et_code.addTextChangedListener(new PasswordChangedListener());
		
		iv_visibie = (ImageView) findViewById(R.id.iv_visibie);
		
		layout_qq = (LinearLayout) findViewById(R.id.layout_qq);
		layout_qq.setOnClickListener(this);
		layout_weixin = (LinearLayout) findViewById(R.id.layout_weixin);
		layout_weixin.setOnClickListener(this);
		
		btn_code = (Button) findViewById(R.id.btn_code);
		btn_code.setOnClickListener(this);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		
		// A 60 s countdown that ticks once a second; it starts only after a code request succeeds.
		time = new TimeCount(60000, 1000);
		
		if (mQQAuth == null) {
			mQQAuth = QQAuth.createInstance(Const.QQ_APP_ID,
					LoginActivity.this);
		}

		// Uses the application-wide Tencent instance and builds a local one only when that is
		// null.
		mTencent = MainApplication.mTencent;
		if (mTencent == null) {
			mTencent = Tencent.createInstance(Const.QQ_APP_ID, this);
		}
	}
	
	/**
	 * Recolors btn_login from the edited field's length and changes only the color, so the button
	 * stays clickable either way. Typing a fourth character gives length 4 >= passLen and switches
	 * to the active color.
	 */
	class PasswordChangedListener implements TextWatcher{

		private CharSequence temp;
		public PasswordChangedListener() {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String editText = s.toString(); 
			
			if(editText.length()>=passLen){
				btn_login.setBackgroundColor(getResources().getColor(
						R.color.mian_bottom_text_active));
			}else{
				btn_login.setBackgroundColor(getResources().getColor(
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.btn_code:
			getPhoneCode();
			break;
		case R.id.layout_weixin:
			// The tag is set before the WeChat flow starts so the later server answer is parsed as
			// a third-party login.
			tag = 5;
			onWeixinLogin();
			break;
		case R.id.layout_acount_login:
			// Switches to account mode: highlights the account tab and shows the name and password
			// fields and the find-password link.
			loginTag = 0;
			v_acount_login.setBackgroundColor(getResources().getColor(
					R.color.mian_bottom_text_active));
			tv_acount_login.setTextColor(getResources().getColor(
					R.color.mian_bottom_text_active));
			v_fast_login.setBackgroundColor(getResources().getColor(
					R.color.mian_bottom_text_normal));
			tv_fast_login.setTextColor(getResources().getColor(
					R.color.mian_bottom_text_normal));

			layout_acount_edit.setVisibility(View.VISIBLE);
			layout_fast_edit.setVisibility(View.GONE);
			layout_find_password.setVisibility(View.VISIBLE);
			break;
		case R.id.layout_fast_login:
			// Switches to phone mode: highlights the phone tab, shows the phone and code fields,
			// and hides the find-password link.
			loginTag = 1;
			v_acount_login.setBackgroundColor(getResources().getColor(
					R.color.mian_bottom_text_normal));
			tv_acount_login.setTextColor(getResources().getColor(
					R.color.mian_bottom_text_normal));
			v_fast_login.setBackgroundColor(getResources().getColor(
					R.color.mian_bottom_text_active));
			tv_fast_login.setTextColor(getResources().getColor(
					R.color.mian_bottom_text_active));

			layout_acount_edit.setVisibility(View.GONE);
			layout_fast_edit.setVisibility(View.VISIBLE);
			layout_find_password.setVisibility(View.GONE);
			break;
		case R.id.layout_visibie:
			// Each tap swaps the input type: the visible-password variation shows the characters,
			// and the password variation masks them.
			if(bVisible){
				bVisible = false;
				iv_visibie.setImageResource(R.drawable.ic_password_normal);
				et_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}else{
				bVisible = true;
				iv_visibie.setImageResource(R.drawable.ic_password_active);
				et_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
			break;
		case R.id.btn_login:
			if (loginTag == 0) {
				onLogin();
			} else if (loginTag == 1) {
				onFastLogin();
			}
			break;
		case R.id.layout_find_password:
			startActivity(new Intent(this, FindPasswordActivity.class));
			break;
		case R.id.layout_qq:
			// Tag 4 marks the pending QQ flow, and the handler also uses it to log the QQ session
			// out after a failed server call.
			tag = 4;
			onClickLogin();
			break;
		case R.id.tv_handle:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Requests an SMS code for the typed number. Checks run in order (network, non-empty, mobile
	 * format), and the first failure shows a toast and sends nothing. When the checks pass, the
	 * code button is disabled before sending so it cannot be tapped twice. The handler re-enables
	 * it on failure, and otherwise the countdown does.
	 */
	private void getPhoneCode(){
		// The dialog is created before validation, but show() is reached only when a request is
		// actually sent.
		loadingDialog = Util.showSystemLoadingDialog(this,"获取验证码中...");							
		if (Util.isNetworkConnected(this)||Util.isWifiConnected(this)) {
			phone = et_phone.getText().toString();
			if(TextUtils.isEmpty(phone)){
				Util.myToast(this, "请输入手机号码！");
			}else if(!Util.isMobile(phone)){
				Util.myToast(this, "请输入正确的手机号码！");
			}else{
				tag =1;
				btn_code.setClickable(false);
				btn_code.setBackgroundColor(getResources().getColor(R.color.color_hint_text));
				
				loadingDialog.show();
				FastLoginCodeModel model = new FastLoginCodeModel();
				model.act = "register_verify_phone";
				model.mobile = phone;
				model.is_login = "1";
				mUser.FastLoginCode(model, mHandler);
			}
		}else{
			Util.myToast(this, getResources().getString(R.string.msg_unnetwork_connected));
		}
	}

	/**
	 * Account login needs a non-empty name and password and sends the name in the email field. The
	 * typed password stays in the pwd field because setLoginData stores it after success.
	 */
	private void onLogin() {
		loadingDialog = Util.showSystemLoadingDialog(this,"登录中，请稍等...");							
		if (Util.isNetworkConnected(this)||Util.isWifiConnected(this)) {
			name = et_name.getText().toString();
			pwd = et_password.getText().toString();
			if(TextUtils.isEmpty(name)){
				Util.myToast(this, "请输入用户名/邮箱/手机号码！");
			}else if(TextUtils.isEmpty(pwd)){
				Util.myToast(this, "请输入密码！");
			}else{
				tag = 2;
				loadingDialog.show();
			
				UserLoginModel model = new UserLoginModel();
				model.act = "login";
				model.email = name;
				model.pwd = pwd;
				mUser.UserLogin(model, mHandler);
			}
		}else{
			Util.myToast(this, getResources().getString(R.string.msg_unnetwork_connected));
		}	
	}
	
	/**
	 * Phone login checks that the number is present and well formed and that a code was typed,
	 * then sends both with tag 3.
	 */
	private void onFastLogin(){
		loadingDialog = Util.showSystemLoadingDialog(this,"登录中，请稍等...");							
		if (Util.isNetworkConnected(this)||Util.isWifiConnected(this)) {
			name = et_name.getText().toString();
			pwd = et_password.getText().toString();
			phone = et_phone.getText().toString();
			code = et_code.getText().toString();
			if(TextUtils.isEmpty(phone)){
				Util.myToast(this, "请输入手机号码！");
			}else if(!Util.isMobile(phone)){
				Util.myToast(this, "请输入正确的手机号码！");
			}else if(TextUtils.isEmpty(code)){
				Util.myToast(this, "请输入验证码！");
			}else{
				tag = 3;
				loadingDialog.show();
			
				FastLoginModel model = new FastLoginModel();
				model.act = "quick_login";
				model.code = code;
				model.mobile = phone;
				mUser.UserFastLogin(model, mHandler);
			}
		}else{
			Util.myToast(this, getResources().getString(R.string.msg_unnetwork_connected));
		}	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the handler with doClose when the screen is destroyed.
		if(mHandler != null){
			mHandler.doClose();
		}
	}
	
	/**
	 * Non-null data is dispatched by tag, and tags 4 and 5 share one parser because both use the
	 * same server action. Null data means failure, described by error. On failure a QQ attempt
	 * also logs out the SDK session, and a code request re-enables the code button. The loading
	 * dialog is dismissed whenever one exists.
	 */
	OnReceivedHandler<String> mHandler = new OnReceivedHandler<String>() {

		@Override
		public void onReceived(String data, int error) {
			if (data != null) {
				if (tag == 0) {
					setPhoneCodeData(data);
				} else if (tag == 1) {
					setFastCodeData(data);
				} else if (tag == 2) {
					setLoginData(data);
				} else if (tag == 3) {
					setFastLoginData(data);
				} else if (tag == 4) {
					setQQLoginData(data);
				} else if (tag == 5) {
					setQQLoginData(data);
				}
			} else {
				Util.myToast(LoginActivity.this, Util.getErrorMsg(error));
				if(tag == 4){
					if (mTencent != null) {
						mTencent.logout(LoginActivity.this);
					}
				}else if(tag == 1){
					btn_code.setClickable(true);
					btn_code.setBackgroundColor(getResources().getColor(
							R.color.mian_bottom_text_active));
				}
			}
			if(loadingDialog!=null){
				loadingDialog.dismiss();
			}
		}
	};
	
	/**
	 * Shows the server message only when return equals 1 and logs the result either way.
	 */
	private void setPhoneCodeData(String data) {
		try {
			JSONObject dataJson = new JSONObject(data);
			int result_status = dataJson.optInt("return");
			String info = dataJson.optString("info");
			String status = dataJson.optString("status");
			if (result_status == 1) {
				Util.myToast(this, info);
			}
			Log.e("requestResult", "request result_status = " + result_status
					+ "  info = " + info + "  status = " + status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * On return 1 with the wrong-number message, the button is restored so the user can retry. Any
	 * other return 1 starts the 60 s countdown, which keeps the button disabled. Return 0 only
	 * shows the message and leaves the button as it is.
	 */
	private void setFastCodeData(String data) {
		try {
			JSONObject dataJson = new JSONObject(data);
			int result_status = dataJson.optInt("return");
			String info = dataJson.optString("info");
			String status = dataJson.optString("status");
			if (result_status == 1) {
				Util.myToast(this, info);
				if(info.equals("请输入正确的手机号码")){
					btn_code.setClickable(true);
					btn_code.setBackgroundColor(getResources().getColor(
							R.color.mian_bottom_text_active));
				}else{
					time.start();
				}
			}else if(result_status == 0){
				Util.myToast(this, info);
			}
			Log.e("requestResult", "request result_status = " + result_status
					+ "  info = " + info + "  status = " + status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * On return 1, stores the returned profile and counts together with the password the user
	 * typed, then closes the screen. optString and optInt give an empty string and 0 for missing
	 * keys.
	 */
	private void setLoginData(String data) {
		try {
			JSONObject dataJson = new JSONObject(data);
			int result_status = dataJson.optInt("return");
			String info = dataJson.optString("info");
			String status = dataJson.optString("status");

			if (result_status == 1) {
				Util.myToast(this, info);
				LoginUtil.writeLoginInfo(this, dataJson.optString("uid"),
						dataJson.optString("user_name"), pwd,
						dataJson.optString("user_email"),
						dataJson.optString("email"),
						dataJson.optString("user_money"),
						dataJson.optString("user_money_format"),
						dataJson.optInt("collect_count"),
						dataJson.optString("user_mobile"),
						dataJson.optInt("coupon_count"),
						dataJson.optInt("no_rate_count"),
						dataJson.optInt("unpaid_count"),
						dataJson.optInt("paid_count"),
						dataJson.optInt("refund_count"));
				finish();
			}else if(result_status == 0){
				Util.myToast(this, info);
			}
			Log.e("requestResult", "request result_status = " + result_status
					+ "  info = " + info + "  status = " + status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void setFastLoginData(String data) {
		try {
			JSONObject dataJson = new JSONObject(data);
			int result_status = dataJson.optInt("return");
			String info = dataJson.optString("info");
			String status = dataJson.optString("status");
			// The local pwd shadows the field, so the stored password comes from the response, not
			// from the input box.
			String user_pwd = dataJson.optString("user_pwd");
			String pwd = dataJson.optString("pwd");

			if (result_status == 1) {
				LoginUtil.writeLoginInfo(this, dataJson.optString("uid"),
						dataJson.optString("user_name"), pwd,
						dataJson.optString("user_email"),
						dataJson.optString("email"),
						dataJson.optString("user_money"),
						dataJson.optString("user_money_format"),
						dataJson.optInt("collect_count"),
						dataJson.optString("user_mobile"),
						dataJson.optInt("coupon_count"),
						dataJson.optInt("no_rate_count"),
						dataJson.optInt("unpaid_count"),
						dataJson.optInt("paid_count"),
						dataJson.optInt("refund_count"));
				// If either password in the response is empty, the user is sent to create a
				// password; both branches close this screen.
				if (TextUtils.isEmpty(user_pwd) || TextUtils.isEmpty(pwd)) {
					startActivity(new Intent(this,
							CreatePasswordActivity.class));
					finish();
				} else {
					finish();
				}
			}else if(result_status == 0){
				Util.myToast(this, info);
			}
			Log.e("requestResult", "request result_status = " + result_status
					+ "  info = " + info + "  status = " + status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shared by QQ and WeChat answers. Stores the profile with an empty mobile number, then routes
	 * by the first-login flag.
	 */
	private void setQQLoginData(String data) {
		try {
			JSONObject dataJson = new JSONObject(data);
			int result_status = dataJson.optInt("return");
			String info = dataJson.optString("info");
			String pwd = dataJson.optString("pwd");

			if (result_status == 1) {
				LoginUtil.writeLoginInfo(this, dataJson.optString("uid"),
						dataJson.optString("user_name"), pwd,
						dataJson.optString("user_email"),
						dataJson.optString("email"),
						dataJson.optString("user_money"),
						dataJson.optString("user_money_format"),
						dataJson.optInt("collect_count"),
						"",
						dataJson.optInt("coupon_count"),
						dataJson.optInt("no_rate_count"),
						dataJson.optInt("unpaid_count"),
						dataJson.optInt("paid_count"),
						dataJson.optInt("refund_count"));

				int frist_login = dataJson.optInt("frist_login");// 是否创建过密码（1:需要创建密码0：不需要）
				setToCreatePassword(frist_login);
			}else if(result_status == 0){
				Util.myToast(this, info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 0 just closes the screen and 1 opens password creation first; any other value leaves the
	 * screen open after the success toast.
	 */
	private void setToCreatePassword(int frist_login) {
		Util.myToast(this, "登陆成功！");
		if (frist_login == 0) {
			finish();
		} else if(frist_login == 1){
			startActivity(new Intent(this, CreatePasswordActivity.class));
			finish();
		}
	}
	
	/**
	 * QQ登陆
	 */
	private void onClickLogin() {
		// When a session is already valid no login starts, so this tap does nothing further.
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", loginListener);
		}
	}
	
	/**
	 * Runs only after BaseUiListener has rejected null or empty results. Stores the token and open
	 * id, starts the server login, then requests the QQ profile.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
			initOpenidAndToken(values);
			updateUserInfo();
		}
	};
	
	/**
	 * Shows a failure toast for null or empty results and passes usable JSON to doComplete, which
	 * subclasses override.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			if (null == response) {
				Util.myToast(LoginActivity.this, "登录失败");
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				Util.myToast(LoginActivity.this, "登录失败");
				return;
			}
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Util.myToast(LoginActivity.this, e.errorDetail);
		}

		@Override
		public void onCancel() {
			Util.myToast(LoginActivity.this, "已取消登陆 ");
		}
	}
	
	/**
	 * getString throws when a key is missing, and the empty catch swallows it, so an incomplete
	 * response ends the flow without a server call. All three values must be non-empty before the
	 * SDK session is updated and the server login starts with tag 4.
	 */
	private void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
				onQQAndWeixinLogin(token, openId, 4);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Shared by QQ (4) and WeChat (5). The tag is set only after the network check passes,
	 * login_tag chooses the type sent to the server, and both use the same action.
	 */
	private void onQQAndWeixinLogin(String accessToken, String openid, int login_tag) {
		loadingDialog = Util.showSystemLoadingDialog(this,"获取数据中...");							
		if (Util.isNetworkConnected(this)||Util.isWifiConnected(this)) {
			tag = login_tag;
			loadingDialog.show();
			
			QQLoginModel model = new QQLoginModel();
			model.act = "qq_callback";
			model.accessToken = accessToken;
			model.openid = openid;
			if (login_tag == 4) {
				model.type = "QQ";
			} else if (login_tag == 5) {
				model.type = "weixin";
			}
			mUser.QQLogin(model, mHandler);
		}else{
			Util.myToast(this, getResources().getString(R.string.msg_unnetwork_connected));
		}	
	}
	
	private UserInfo mInfo;
	/**
	 * Requests the QQ profile only while the session is valid, using the token that
	 * initOpenidAndToken stored.
	 */
	private void updateUserInfo() {
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {

				@Override
				public void onError(UiError e) {
					Util.myToast(LoginActivity.this, "登陆授权失败");
				}

				@Override
				public void onComplete(final Object response) {
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
				}

				@Override
				public void onCancel() {

				}

			};
			mInfo = new UserInfo(this, mTencent.getQQToken());
			mInfo.getUserInfo(listener);
		}
	}
	
	private IWXAPI api;
	
	/**
	 * Uses the application's WeChat API object when present, otherwise creates one. If WeChat is
	 * not installed it shows a toast; otherwise it registers the app id and sends an authorization
	 * request with user-info scope. The answer arrives later through onNewIntent, which relies on
	 * the api field set here.
	 */
	private void onWeixinLogin() {
		api = MainApplication.api;
		if (api == null) {
			api = WXAPIFactory.createWXAPI(this, Const.WEIXIN_APP_ID, true);
		}
		if (api != null && !api.isWXAppInstalled()) {
			Util.myToast(this, "请先安装微信");
		} else {
			api.registerApp(Const.WEIXIN_APP_ID);
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.transaction = Const.WEIXIN_APP_ID;
			req.state = "liutuan";
			api.sendReq(req);
			api.handleIntent(getIntent(), this);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent, so handleIntent reads the WeChat result
		// rather than the launch intent.
		setIntent(intent);
		api.handleIntent(getIntent(), this);
		System.err.println("微信回调onNewIntent");
		Log.e("fffffff", "fffffff 微信回调onNewIntent");
	}
	
	@Override
	public void onResp(BaseResp resp) {
		// Every response is cast to SendAuth.Resp, since authorization is the only request this
		// screen sends.
		SendAuth.Resp sendResp = (SendAuth.Resp) resp;
		Bundle result = new Bundle();
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			String code = ((SendAuth.Resp) resp).code;
			String openId = ((SendAuth.Resp) resp).openId;
			// The authorization code is passed in the accessToken slot of the server request.
			String accessToken = ((SendAuth.Resp) resp).code;
			// Tag 5 routes the server answer to setQQLoginData.
			onQQAndWeixinLogin(accessToken, openId, 5);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Util.myToast(this, "用户取消");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Util.myToast(this, "用户拒绝授权");
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onReq(BaseReq req) {
		// Request types 3 and 4 both display the message contents; all other types are ignored.
		switch (req.getType()) {
		case 3:
			goToShowMsg((ShowMessageFromWX.Req) req);
			Util.myToast(LoginActivity.this, "用户取消  req.getType()");
			break;
		case 4:
			goToShowMsg((ShowMessageFromWX.Req) req);
			Util.myToast(LoginActivity.this, "用户确定  req.getType()");
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a three-line summary of the description, extension info and file path and shows it as
	 * a toast.
	 */
	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
		WXMediaMessage wxMsg = showReq.message;
		WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

		StringBuffer msg = new StringBuffer();
		msg.append("description: ");
		msg.append(wxMsg.description);
		msg.append("\n");
		msg.append("extInfo: ");
		msg.append(obj.extInfo);
		msg.append("\n");
		msg.append("filePath: ");
		msg.append(obj.filePath);

		Util.myToast(LoginActivity.this, msg.toString());
	}
	
	/**
	 * Keeps the code button disabled and labelled with the seconds left while counting, and
	 * restores it when done.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// After the full 60 s the button becomes clickable again with its active color.
			btn_code.setText("重新获取");
			btn_code.setClickable(true);
			btn_code.setBackgroundColor(getResources().getColor(
					R.color.mian_bottom_text_active));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_code.setClickable(false);
			// Shows whole seconds left: 59400 ms gives 59400 / 1000 = 59 in integer division,
			// displayed as (59s) before the retry text.
			btn_code.setText("(" + millisUntilFinished / 1000 + "s)重新获取");
			btn_code.setBackgroundColor(getResources().getColor(
					R.color.color_hint_text));
		}
	}
}
