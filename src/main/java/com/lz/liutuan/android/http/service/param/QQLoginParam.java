/*
 * Holder for a QQ login request carrying an access token, openid and type; callers set the public
 * fields directly.
 */
package com.lz.liutuan.android.http.service.param;

public class QQLoginParam {
	public String act;
	public String accessToken;
	public String openid;
	public String type;
}
