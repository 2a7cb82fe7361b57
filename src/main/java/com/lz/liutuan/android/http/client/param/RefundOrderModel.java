/*
 * A paged request model for refund orders within a city, converted into a RefundOrderParam.
 */
package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.RefundOrderParam;

public class RefundOrderModel {
    
    public String act;
    public long city_id;
    public int page;
    public String email;
    public String pwd;
    
    /**
     * Copies city_id and page by value and the three strings by reference. A null argument throws
     * a NullPointerException.
     */
    public static RefundOrderParam convert(RefundOrderModel refundOrderModel)
    {
        RefundOrderParam param = new RefundOrderParam();
        param.act = refundOrderModel.act;
        param.city_id = refundOrderModel.city_id;
        param.page = refundOrderModel.page;
        param.email = refundOrderModel.email;
        param.pwd = refundOrderModel.pwd;
        return param;
    }

}
