/*
 * Holds act and mobile for a phone code request and converts them into a PhoneCodeParam.
 */
package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.PhoneCodeParam;

public class PhoneCodeModel {

    public String act;
    public String mobile;
    
    /**
     * Returns a new param holding the same two string references.
     */
    public static PhoneCodeParam convert(PhoneCodeModel phoneCodeModel)
    {
        PhoneCodeParam param = new PhoneCodeParam();
        param.act = phoneCodeModel.act;
        param.mobile = phoneCodeModel.mobile;
        return param;
    }

}
