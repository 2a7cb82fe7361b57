/*
 * A model for the phone verification step of password recovery, converted into a
 * FindPasswordParam.
 */
package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.FindPasswordParam;

public class FindPasswordModel {

    /**
     * Preset to "pwd_verify_phone", so convert sends that value unless a caller replaces it first.
     */
    public String act = "pwd_verify_phone";
    public String mobile;
    public String verify;

    public static FindPasswordParam convert(FindPasswordModel model) {
        FindPasswordParam param = new FindPasswordParam();
        param.act = model.act;
        param.mobile = model.mobile;
        param.verify = model.verify;
        return param;
    }
}
