/*
 * Holds act, mobile and is_login for a fast-login code request and converts them into a
 * FastLoginCodeParam.
 */
package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.FastLoginCodeParam;

public class FastLoginCodeModel  
{
    public String act;
    public String mobile;
    /**
     * This is a String rather than a boolean, and convert passes it through as is without parsing.
     */
    public String is_login;
    
    public static FastLoginCodeParam convert(FastLoginCodeModel fastLoginCodeModel)
    {
        FastLoginCodeParam param = new FastLoginCodeParam();
        param.act = fastLoginCodeModel.act;
        param.mobile = fastLoginCodeModel.mobile;
        param.is_login = fastLoginCodeModel.is_login;
        return param;
    }
}
