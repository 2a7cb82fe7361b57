// Stand-in for the Tencent QQ SDK's profile request: answers the stand-in account's nickname (setting liutuan.qq.nickname).
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		JSONObject json = new JSONObject();
		try {
			json.put("ret", 0);
			json.put("nickname", System.getProperty("liutuan.qq.nickname", "QQ用户"));
		} catch (JSONException e) {
		}
		// Answers at once; no network fetch.
		listener.onComplete(json);
	}
}
