/*
 * A request model for creating a password. It has no email or pwd fields, only act, user_name and
 * newpassword, and it converts into a CreatePasswordParam.
 */
package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.CreatePasswordParam;

public class CreatePasswordModel {

    public String act;
    public String user_name;
    public String newpassword;

    /**
     * Returns a new param holding the same three string references.
     */
    public static CreatePasswordParam convert(
            CreatePasswordModel  createPasswordModel) {
        CreatePasswordParam param = new CreatePasswordParam();
        param.act = createPasswordModel.act;
        param.user_name = createPasswordModel.user_name;
        param.newpassword = createPasswordModel.newpassword;
        return param;
    }
}
