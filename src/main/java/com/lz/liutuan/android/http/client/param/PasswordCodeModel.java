/*
 * A password-code request model that converts into PhoneCodeParam, the same target type that
 * PhoneCodeModel uses.
 */
package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.PhoneCodeParam;

public class PasswordCodeModel {
    public String act;
    public String mobile;
    public String verify;
    
    /**
     * Creates a new PhoneCodeParam and fills act and mobile on it.
     */
    public static PhoneCodeParam convert(PasswordCodeModel passwordCodeModel)
    {
        PhoneCodeParam param = new PhoneCodeParam();
        param.act = passwordCodeModel.act;
        param.mobile = passwordCodeModel.mobile;
        return param;
    }
}
