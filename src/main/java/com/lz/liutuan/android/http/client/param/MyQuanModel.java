/*
 * A paged request model with a city and an int tag, converted into a MyQuanParam.
 */
package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.MyQuanParam;

public class MyQuanModel {
    public String act;
    public int page;
    public String email;
    public String pwd;
    public long city_id;
    public int tag;
    /**
     * Copies all six fields into a new param. Because tag and page are ints that default to 0,
     * leaving them unset still sends 0.
     */
    public static MyQuanParam convert(MyQuanModel myQuanModel)
    {
        MyQuanParam param = new MyQuanParam();
        param.act = myQuanModel.act;
        param.page = myQuanModel.page;
        param.email = myQuanModel.email;
        param.pwd = myQuanModel.pwd;
        param.city_id = myQuanModel.city_id;
        param.tag = myQuanModel.tag;
        return param;
    }

}
