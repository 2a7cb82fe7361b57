// Stand-in for the WeChat SDK: sign-in answers as the WeChat app would, by starting <package>.wxapi.WXEntryActivity with the liutuan.wx.* account.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

	private static final String RESP = "wx.resp";
	private static final String ERR_CODE = "wx.errCode";
	private static final String CODE = "wx.code";
	private static final String OPEN_ID = "wx.openId";

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context.getApplicationContext());
	}

	private static class Api implements IWXAPI {

		private final Context context;

		Api(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			// Reads a setting, default true; the SDK checks for the WeChat app.
			return Boolean.parseBoolean(System.getProperty("liutuan.wx.installed", "true"));
		}

		/** Only sign-in is answered: the user grants it at once. */
		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof SendAuth.Req)) {
				return false;
			}
			Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(RESP, "SendAuth");
			intent.putExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK);
			intent.putExtra(CODE, System.getProperty("liutuan.wx.code", "standin-wx-code"));
			intent.putExtra(OPEN_ID, System.getProperty("liutuan.wx.openid", "standin-wx-openid"));
			context.startActivity(intent);
			return true;
		}

		/** Hands the sign-in answer in the intent's extras to handler.onResp; false for any other intent. */
		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			// Understands only the extras this stub's sendReq sets.
			if (intent == null || !"SendAuth".equals(intent.getStringExtra(RESP))) {
				return false;
			}
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK);
			resp.code = intent.getStringExtra(CODE);
			resp.openId = intent.getStringExtra(OPEN_ID);
			handler.onResp(resp);
			return true;
		}
	}
}
