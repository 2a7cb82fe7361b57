/*
 * A paged request model for the user's collection list, converted into a MyCollectParam.
 */
package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.MyCollectParam;

public class MyCollectModel {
    
    public String act;
    public int page;
    public String email;
    public String pwd;
    
    /**
     * Copies page by value and the three strings by reference into a new param. A page that is
     * never set is sent as 0.
     */
    public static MyCollectParam convert(MyCollectModel myCollectModel)
    {
        MyCollectParam param = new MyCollectParam();
        param.act = myCollectModel.act;
        param.page = myCollectModel.page;
        param.email = myCollectModel.email;
        param.pwd = myCollectModel.pwd;
        return param;
    }
    
}
