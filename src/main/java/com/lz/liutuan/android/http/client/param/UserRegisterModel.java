/*
 * A mobile registration model with phone, pwd and code, converted into a UserRegisterParam.
 */
package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.UserRegisterParam;

public class UserRegisterModel {
    /**
     * Preset to "mobile_register", so callers only need to fill phone, pwd and code before calling
     * convert.
     */
    public String act = "mobile_register";
    public String phone;
    public String pwd;
    public String code;

    public static UserRegisterParam convert(UserRegisterModel registerModel) {
        UserRegisterParam param = new UserRegisterParam();
        param.act = registerModel.act;
        param.phone = registerModel.phone;
        param.pwd = registerModel.pwd;
        param.code = registerModel.code;
        return param;
    }
}
