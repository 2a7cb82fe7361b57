/*
 * A request model for changing a password. It carries the old and new password next to email and
 * pwd, and it converts into a ModifyPasswordParam.
 */
package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.ModifyPasswordParam;

public class ModifyPasswordModel {
    public String act;
    public long city_id;
    public String oldpassword;
    public String newpassword;
    public String email;
    public String pwd;

    /**
     * Copies the six fields into a new param. oldpassword and newpassword are copied as separate
     * strings, and convert does not compare them or check them. A null argument throws a
     * NullPointerException.
     */
    public static ModifyPasswordParam convert(ModifyPasswordModel modifyPasswordModel)
    {
        ModifyPasswordParam param = new ModifyPasswordParam();
        param.act = modifyPasswordModel.act;
        param.city_id = modifyPasswordModel.city_id;
        param.oldpassword = modifyPasswordModel.oldpassword;
        param.newpassword = modifyPasswordModel.newpassword;
        param.email = modifyPasswordModel.email;
        param.pwd = modifyPasswordModel.pwd;
        return param;
    }
}
