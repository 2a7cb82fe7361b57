/*
 * A paged request model for orders that have no rating yet, converted into a NoRateOrderParam.
 */
package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.NoRateOrderParam;

public class NoRateOrderModel {
    public String act;
    public long city_id;
    public int page;
    public String email;
    public String pwd;
    
    /**
     * Copies city_id and page by value and act, email and pwd by reference into a new param.
     * Numbers that are never set are sent as 0.
     */
    public static NoRateOrderParam convert(NoRateOrderModel noRateOrderModel)
    {
        NoRateOrderParam param = new NoRateOrderParam();
        param.act = noRateOrderModel.act;
        param.city_id = noRateOrderModel.city_id;
        param.page = noRateOrderModel.page;
        param.email = noRateOrderModel.email;
        param.pwd = noRateOrderModel.pwd;
        return param;
    }

}
