// Stand-in for the Tencent QQ SDK: login signs in the stand-in account of the liutuan.qq.* settings at once.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private String accessToken;
	private String openId;
	private long expiresAt;

	/** Each instance keeps its own session in memory. */
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
	}

	/** Calls listener.onComplete on the calling thread with access_token, expires_in and openid. */
	public int login(Activity activity, String scope, IUiListener listener) {
		JSONObject json = new JSONObject();
		try {
			json.put("access_token", System.getProperty("liutuan.qq.access_token", "standin-qq-token"));
			json.put("expires_in", System.getProperty("liutuan.qq.expires_in", "7776000"));
			json.put("openid", System.getProperty("liutuan.qq.openid", "standin-qq-openid"));
		} catch (JSONException e) {
		}
		listener.onComplete(json);
		return 0;
	}

	public void logout(Context context) {
		accessToken = null;
		openId = null;
	}

	/** expiresIn: seconds from now. */
	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		this.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public QQToken getQQToken() {
		// A fresh empty token each call; the SDK's holds the session.
		return new QQToken();
	}
}
