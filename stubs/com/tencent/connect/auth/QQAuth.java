// Stand-in for the Tencent QQ SDK's auth object (created by the app, never used).
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}
}
