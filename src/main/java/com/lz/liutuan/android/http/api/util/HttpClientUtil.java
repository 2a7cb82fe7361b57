/*
 * Posts a parameter object to a URL through the shared HttpClientMgr and returns the response
 * text, wrapping any failure in an unchecked exception.
 */
package com.lz.liutuan.android.http.api.util;

import com.lz.liutuan.android.http.api.mgr.HttpClientMgr;

/**
 * 网络请求工具
 */
public class HttpClientUtil {

    /**
     * POST 请求;失败时抛出 RuntimeException,由调用者按错误码 65537 处理
     */
    public static String sendHttpPost(String url, Object param) {
        try {
            return HttpClientMgr.getInstance().post(url, param);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
