/*
 * Holds app-wide constants and one static activity reference. IMAGE_VERIFY_URL is computed from
 * LIUTUAN_URL when the class loads, so the liutuan.url system property must be set before Const is
 * first touched for either URL to change.
 */
package com.lz.liutuan.android.utils;

import android.app.Activity;

/**
 * 常量
 */
public class Const {

	// 接口地址,以 act= 结尾,后接接口名和参数;用系统属性 liutuan.url 指定服务器
	public static final String LIUTUAN_URL = System.getProperty("liutuan.url",
			"http://127.0.0.1:8080/api?act=");

	// 图片验证码地址,后接随机数
	public static final String IMAGE_VERIFY_URL = LIUTUAN_URL + "verify_image&rand=";

	public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	// 登录页面,微信登录回调时使用
	public static Activity activity;
}
