/*
 * Registers an account by phone number in two server round trips. btn_code requests a verification
 * code for the entered number, and btn_register submits the number, code and password. Both
 * requests go through the IUser API, each with its own OnReceivedHandler, and both handlers parse
 * the JSON reply and dismiss the shared loadingDialog. btn_code is disabled while a code request
 * is pending and, after a successful send, during the 60-second TimeCount, which enables it again
 * when it finishes. A successful registration stores the returned account data through LoginUtil
 * and closes the screen.
 */
package com.lz.liutuan.android.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.widget.TextView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.http.api.mgr.EngineITF;
import com.lz.liutuan.android.http.api.mgr.OnReceivedHandler;
import com.lz.liutuan.android.http.client.IUser;
import com.lz.liutuan.android.http.client.param.PhoneCodeModel;
import com.lz.liutuan.android.http.client.param.UserRegisterModel;
import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {
	private IUser mUser = EngineITF.get(IUser.class);
	private AlertDialog loadingDialog = null;
	private TextView tv_title,tv_root,tv_read;
	private LinearLayout layout_back,layout_visibie;
	private EditText et_password,et_phone,et_code;
	private ImageView iv_visibie,iv_check;
	/**
	 * Values taken from the fields at submit time. setRegisterData reads pwd again to store the
	 * password after a successful registration.
	 */
	private String phone ="",code="",pwd="";
	/**
	 * bCheck is the agreement checkbox state and starts checked; bVisible tells whether the
	 * password is shown as plain text.
	 */
	private boolean bCheck=true,bVisible=false;
	private Button btn_code,btn_register;
	private TimeCount time;
	/**
	 * Length of the verification code field at which the register button takes the active color;
	 * it changes only the color, not whether clicks are handled.
	 */
	private int passLen = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}
	
	private void initView(){
		tv_title =(TextView) findViewById(R.id.tv_title);
		tv_title.setText("注册柳团网账号");
		tv_root =(TextView) findViewById(R.id.tv_root);
		tv_root.setOnClickListener(this);
		tv_read =(TextView) findViewById(R.id.tv_read);
		tv_read.setOnClickListener(this);
		iv_check =(ImageView) findViewById(R.id.iv_check);
		iv_check.setOnClickListener(this);
		layout_back =(LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		layout_visibie =(LinearLayout) findViewById(R.id.layout_visibie);
		layout_visibie.setOnClickListener(this);
		et_password =(EditText) findViewById(R.id.et_password);
		et_phone =(EditText) findViewById(R.id.et_phone);
		et_code =(EditText) findViewById(R.id.et_code);
		// Watches the verification code field, not the password field.
		et_code.addTextChangedListener(new PasswordChangedListener());
		iv_visibie =(ImageView) findViewById(R.id.iv_visibie);
		btn_code =(Button) findViewById(R.id.btn_code);
		btn_code.setOnClickListener(this);
		btn_register =(Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		
		// A 60-second countdown that ticks once per second. It is created once here, and
		// setPhoneCodeData restarts it after each accepted code request.
		time = new TimeCount(60000, 1000);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.layout_back:
			finish();
			break;
		case R.id.btn_code:
			getPhoneCode();
			break;
		case R.id.iv_check:
		// Both the check icon and the agreement text toggle bCheck and swap the icon.
		case R.id.tv_read:
			if(bCheck){
				bCheck = false;
				iv_check.setImageResource(R.drawable.ic_select_cancel);
			}else{
				bCheck = true;
				iv_check.setImageResource(R.drawable.ic_select_ok);
			}
			break;
		case R.id.layout_visibie:
			if(bVisible){
				bVisible = false;
				iv_visibie.setImageResource(R.drawable.ic_password_normal);
				// Switching between the password and visible-password input variations hides or
				// reveals the typed characters.
				et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}else{
				bVisible = true;
				iv_visibie.setImageResource(R.drawable.ic_password_active);
				et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
			break;
		case R.id.btn_register:
			onRegister();
			break;
		case R.id.tv_root:
			startActivity(new Intent(RegisterActivity.this, UserRootActivity.class));
			break;
		}
	}
	
	/**
	 * Checks run in order: connection, non-empty phone, phone format through Util.isMobile,
	 * non-empty code, non-empty password, then agreement. The first check that fails shows its
	 * toast and stops, and the request is sent only when all of them pass.
	 */
	private void onRegister(){
		loadingDialog = Util.showSystemLoadingDialog(this, "信息提交中...");
		if (!Util.isNetworkConnected(this) && !Util.isWifiConnected(this)) {
			Util.myToast(this,getResources().getString(R.string.msg_unnetwork_connected));
		}else{
			phone = et_phone.getText().toString();
			code = et_code.getText().toString();
			pwd = et_password.getText().toString();
			if(TextUtils.isEmpty(phone)){
				Util.myToast(RegisterActivity.this,"请输入手机号码！");
			}else{
				if(!Util.isMobile(phone)){
					Util.myToast(RegisterActivity.this,"请输入正确的手机号码！");
				}else{
					if(TextUtils.isEmpty(code)){
						Util.myToast(RegisterActivity.this,"请输入手机验证码！");
					}else{
						if(TextUtils.isEmpty(pwd)){
							Util.myToast(RegisterActivity.this,"请输入密码！");
						}else{
							if(!bCheck){
								Util.myToast(RegisterActivity.this,"请先阅读并同意《柳团网用户协议》");
							}else{
								// Shows the dialog created at the top of this method;
								// mRegisterhandler dismisses it.
								loadingDialog.show();
								
								UserRegisterModel model = new UserRegisterModel();
								model.act = "mobile_register";
								model.phone = phone;
								model.pwd = pwd;
								model.code = code;
								mUser.UserRegister(model, mRegisterhandler);
							}
						}
					}
				}
			}		
		}
	}
	
	/**
	 * Runs the same connection and phone checks as onRegister. On success the button is made
	 * unclickable and grayed before the request is sent, so a second code request cannot start
	 * while this one is pending.
	 */
	private void getPhoneCode(){
		loadingDialog = Util.showSystemLoadingDialog(this, "获取验证码中...");
		if (!Util.isNetworkConnected(this) && !Util.isWifiConnected(this)) {
			Util.myToast(this,getResources().getString(R.string.msg_unnetwork_connected));
		}else{
			phone = et_phone.getText().toString();
			if(TextUtils.isEmpty(phone)){
				Util.myToast(RegisterActivity.this,"请输入手机号码！");
			}else{
				if(!Util.isMobile(phone)){
					Util.myToast(RegisterActivity.this,"请输入正确的手机号码！");
				}else{
					btn_code.setClickable(false);
					btn_code.setBackgroundColor(getResources().getColor(R.color.color_hint_text));
					loadingDialog.show();
					
					PhoneCodeModel model = new PhoneCodeModel();
					model.act = "register_verify_phone";
					model.mobile = phone;
					mUser.PhoneCode(model, mPhoneCodehandler);
				}
			}
		}
	}
	
	class PasswordChangedListener implements TextWatcher   
	{  
	     private CharSequence temp;  
	     @Override  
	     public void afterTextChanged(Editable s)   
	     { 
	    	 	String editText = s.toString();
				// For example, with passLen 4, "123" leaves the button gray and "1234" makes it
				// active.
				if (editText.length() >= passLen) {
					btn_register.setBackgroundColor(getResources().getColor(R.color.mian_bottom_text_active));
				} else {	
					btn_register.setBackgroundColor(getResources().getColor(R.color.gray));
				}
	     }  
	  
	     @Override  
	     public void beforeTextChanged(CharSequence s, int start, int count,  
	             int after)   
	     {  
	         
	     }  
	  
	     @Override  
	     public void onTextChanged(CharSequence s, int start, int before,  
	             int count)   
	     {
	    	 temp = s;  
	     }  
	  
	} 
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_code.setText("重新获取");
			btn_code.setClickable(true);
			btn_code.setBackgroundColor(getResources().getColor(R.color.mian_bottom_text_active));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick disables the button again, keeping it unclickable for the whole countdown.
			btn_code.setClickable(false);
			// Integer division truncates; for example, 59400 ms left shows "(59s)重新获取".
			btn_code.setText("(" + millisUntilFinished / 1000 + "s)重新获取");
			btn_code.setBackgroundColor(getResources().getColor(R.color.color_hint_text));
		}
	}
	
	/**
	 * Callback for registration. Non-null data goes to setRegisterData, null data shows the mapped
	 * error message, and the dialog is dismissed either way.
	 */
	OnReceivedHandler<String> mRegisterhandler = new OnReceivedHandler<String>() {
		@Override
		public void onReceived(String data,int error) {
			if(data!=null){
				setRegisterData(data);
			}else{
				Util.myToast(RegisterActivity.this, Util.getErrorMsg(error));
			}
			if(loadingDialog != null) loadingDialog.dismiss();
		}
	};
	
	OnReceivedHandler<String> mPhoneCodehandler = new OnReceivedHandler<String>() {
		@Override
		public void onReceived(String data,int error) {
			if(data!=null){
				setPhoneCodeData(data);
			}else{
				Util.myToast(RegisterActivity.this, Util.getErrorMsg(error));
				// No countdown was started, so the button is enabled and colored active again
				// right away.
				btn_code.setClickable(true);
				btn_code.setBackgroundColor(getResources().getColor(R.color.mian_bottom_text_active));
			}
			if(loadingDialog != null) loadingDialog.dismiss();
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(mRegisterhandler != null) mRegisterhandler.doClose();
		if(mPhoneCodehandler != null) mPhoneCodehandler.doClose();
	}

	/**
	 * When "return" is 1, one specific info text is treated as a rejected number and enables the
	 * button again without a countdown. Any other info text starts the countdown. The info text is
	 * shown as a toast whenever "return" is 1. Any other "return" value enables the button again
	 * without a toast.
	 */
	private void setPhoneCodeData(String data) {
		try {
			JSONObject dataJson = new JSONObject(data);
		    int result_status = dataJson.optInt("return");
		    String info = dataJson.optString("info");
		    String status = dataJson.optString("status");
		    if(result_status==1){
		    	if(info.equals("请输入正确的手机号码")){
		    		btn_code.setClickable(true);
					btn_code.setBackgroundColor(getResources().getColor(R.color.mian_bottom_text_active));
		    	}else{
		    		time.start();
		    	}
		    	Util.myToast(this, info);
		    }else{
		    	btn_code.setClickable(true);
				btn_code.setBackgroundColor(getResources().getColor(R.color.mian_bottom_text_active));
		    }
		    
		    Log.e("requestResult", "request result_status = " + result_status + "  info = " + info + "  status = " + status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * When "return" is 1, the returned account fields are stored through LoginUtil together with
	 * the locally entered pwd, and the activity finishes. Otherwise only the info toast appears.
	 */
	private void setRegisterData(String data) {
		try {
			JSONObject dataJson = new JSONObject(data);
		    int result_status = dataJson.optInt("return");
		    String info = dataJson.optString("info");
		    String status = dataJson.optString("status");
		    if(result_status==1){
		    	Util.myToast(this, info);
		    	LoginUtil.writeLoginInfo(this, dataJson.optString("uid"), dataJson.optString("user_name"), pwd, dataJson.optString("user_email"),  
		    			dataJson.optString("email"), dataJson.optString("user_money"),dataJson.optString("user_money_format"),
		    			dataJson.optInt("collect_count"), dataJson.optString("user_mobile"), dataJson.optInt("coupon_count"), dataJson.optInt("no_rate_count"),
		    			dataJson.optInt("unpaid_count"), dataJson.optInt("paid_count"), dataJson.optInt("refund_count"));
		    	finish();
		    }else{
		    	Util.myToast(this, info);
		    }
		    // Unlike optString, getString throws JSONException when the key is missing. The catch
		    // then skips only the log line, since the toast and login storage have already run.
		    String user_name = dataJson.getString("user_name");
		    String user_email = dataJson.getString("user_email");
		    Log.e("requestResult", "request result_status = " + result_status + "  info = " + info + "  status = " + status
		    		 + "  user_name = " + user_name + "  user_email = " + user_email);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
