package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.PhoneCodeParam;

public class PasswordCodeModel {
    public String act;
    public String mobile;
    public String verify;
    
    /**
     * Builds a PhoneCodeParam, the same type PhoneCodeModel produces, from act and mobile.
     */
    public static PhoneCodeParam convert(PasswordCodeModel phoneCodeModel)
    {
        PhoneCodeParam param = new PhoneCodeParam();
        param.act = phoneCodeModel.act;
        param.mobile = phoneCodeModel.mobile;
        return param;
    }
}
