/*
 * Holds the mobile, code and new password for setting a password, and converts them into a
 * SetPasswordParam.
 */
package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.SetPasswordParam;

public class SetPasswordModel {
    public String act;
    public String mobile;
    public String code;
    public String newpassword;
    
    /**
     * Builds a new param holding the same four string references. A null model throws a
     * NullPointerException.
     */
    public static SetPasswordParam convert(SetPasswordModel setPasswordModel)
    {
        SetPasswordParam param = new SetPasswordParam();
        param.act = setPasswordModel.act;
        param.mobile = setPasswordModel.mobile;
        param.code = setPasswordModel.code;
        param.newpassword = setPasswordModel.newpassword;
        return param;
    }
}
