/*
 * Changes the logged-in user's password: onModify validates the three fields and stores oldPwd and
 * newPwd, and getData checks connectivity and sends a ModifyPasswordModel through IUser. The reply
 * reaches mHandler, which passes it to setStatus and always dismisses the loading dialog.
 * setStatus reads the JSON reply, and on success saves newPwd locally and closes the screen, so
 * oldPwd and newPwd must stay set between the click and the reply.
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
import com.lz.liutuan.android.http.client.param.ModifyPasswordModel;
import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ModifyPasswordActivity extends Activity implements View.OnClickListener{

	private LinearLayout layout_back;
	
	private EditText ed_old_password,ed_new_password,ed_sure_password;
	private Button btn_modify;
	private String oldPwd,newPwd;
	/**
	 * The API object is obtained from EngineITF when the activity is constructed.
	 */
	private IUser mUser = EngineITF.get(IUser.class);
	private AlertDialog loadingDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		
		initView();
		
	}
	
	private void initView(){
		layout_back=(LinearLayout)findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		// getData shows this dialog before a request, and every outcome, whether offline, a reply
		// or an error, dismisses it.
		loadingDialog = Util.showSystemLoadingDialog(this, "保存中...");
		
		ed_old_password=(EditText)findViewById(R.id.ed_old_password);
		ed_new_password=(EditText)findViewById(R.id.ed_new_password);
		ed_sure_password=(EditText)findViewById(R.id.ed_sure_password);
		btn_modify=(Button)findViewById(R.id.btn_modify);
		btn_modify.setOnClickListener(this);
		
	}
	
	private void getData() {
		if (loadingDialog != null){
			loadingDialog.show();
		}
		// The request is skipped only when both checks report no connection.
		if (!Util.isNetworkConnected(this) && !Util.isWifiConnected(this)) {
			Util.myToast(this,
					getResources().getString(R.string.msg_unnetwork_connected));
			if (loadingDialog != null){
				loadingDialog.dismiss();
			}
		} else {
			
			// Sends the stored login name and password together with the old and new passwords
			// entered.
			ModifyPasswordModel model=new ModifyPasswordModel();
			model.act="pwd";
			model.email=LoginUtil.getUserName(this);
			model.city_id=0L;
			model.newpassword=newPwd;
			model.oldpassword=oldPwd;
			model.pwd=LoginUtil.getUserPassword(this);
			
			mUser.ModifyPassword(model, mHandler);
		}

	}

	/**
	 * A null data means the request failed, and the error code is turned into a message by
	 * Util.getErrorMsg.
	 */
	OnReceivedHandler<String> mHandler = new OnReceivedHandler<String>() {
		@Override
		public void onReceived(String data, int error) {
			if (data != null) {
				Log.e("requestResult", "request data = " + data);
				setStatus(data);
			} else {
				Util.myToast(ModifyPasswordActivity.this, Util.getErrorMsg(error));
			}
			if (loadingDialog != null){
				loadingDialog.dismiss();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the handler once the activity is being destroyed.
		if (mHandler != null){
			mHandler.doClose();
		}
	}
	
	private void setStatus(String data){
		
		try {
			JSONObject dataJson= new JSONObject(data);
			// optInt gives 0 when "return" is missing, so such a reply takes the 0 branch. Any
			// value other than 0 or 1 shows nothing and keeps the screen open.
			int result_status = dataJson.optInt("return");
			String info=dataJson.optString("info");
			
			if(result_status==1){
				Util.myToast(this, info);
				// Stores the new password locally so that later requests, which send
				// LoginUtil.getUserPassword, use it.
				LoginUtil.writeUserPassword(this, newPwd);
				Util.myToast(ModifyPasswordActivity.this, info);
				finish();
			}else if(result_status==0){
				Util.myToast(ModifyPasswordActivity.this, info);
			}

		} catch (JSONException e) {
			// An unparsable reply is only logged; the dialog has already been handled by mHandler.
			e.printStackTrace();
		}
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.btn_modify:
			onModify();
			break;
		default:
			break;
		}
	};
	
	/**
	 * 修改密码
	 */
	private void onModify(){
		// Checks run in order: the old password must be non-empty, the new one must have at least
		// 6 characters (so "abc12" is rejected), and the confirmation must match the new one. Only
		// then is the request sent.
		oldPwd=ed_old_password.getText().toString();
		newPwd=ed_new_password.getText().toString();
		String surePwd=ed_sure_password.getText().toString();
		if(TextUtils.isEmpty(oldPwd)){
			Util.myToast(this, "请输入原登录密码");
		}else if(TextUtils.isEmpty(newPwd)||newPwd.length()<6){
			Util.myToast(this, "请至少输入6位的新密码");
		}else if(!surePwd.equals(newPwd)){
			Util.myToast(this, "两次输入的密码不一致");
		}else{
	
		getData();
		}
	}
}
