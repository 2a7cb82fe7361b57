/*
 * A request model for listing the user's addresses, converted into a MyAddressParam.
 */
package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.MyAddressParam;

public class MyAddressModel {
    public String act;
    /**
     * Declared as int here, unlike the long city_id in the other models, and passed to the param
     * unchanged.
     */
    public int city_id;
    public String email;
    public String pwd;
    
    public static MyAddressParam convert(MyAddressModel myAddressModel)
    {
        MyAddressParam param = new MyAddressParam();
        param.act = myAddressModel.act;
        param.city_id = myAddressModel.city_id;
        param.email = myAddressModel.email;
        param.pwd = myAddressModel.pwd;
        return param;
    }

}
