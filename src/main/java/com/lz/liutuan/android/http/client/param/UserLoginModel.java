/*
 * Holds act, email and pwd for a login and converts them into a UserLoginParam.
 */
package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.UserLoginParam;

public class UserLoginModel {
    public String act;
    public String email;
    public String pwd;
    
    /**
     * Creates a new param and copies the three strings across. A null argument throws a
     * NullPointerException.
     */
    public static UserLoginParam convert(UserLoginModel loginModel) {
        UserLoginParam param = new UserLoginParam();
        param.act = loginModel.act;
        param.email = loginModel.email;
        param.pwd = loginModel.pwd;
        return param;
    }
}
