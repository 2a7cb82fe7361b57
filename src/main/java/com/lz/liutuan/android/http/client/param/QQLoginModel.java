/*
 * Carries the act, accessToken, openid and type strings for a QQ login and converts them into a
 * QQLoginParam.
 */
package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.QQLoginParam;

public class QQLoginModel {
    
    public String act;
    public String accessToken;
    public String openid;
    public String type;
    
    /**
     * Copies the four strings into a new param. Any that were never set stay null.
     */
    public static QQLoginParam convert(QQLoginModel qqLoginModel)
    {
        QQLoginParam param = new QQLoginParam();
        param.act = qqLoginModel.act;
        param.accessToken = qqLoginModel.accessToken;
        param.openid = qqLoginModel.openid;
        param.type = qqLoginModel.type;
        return param;
    }

}
