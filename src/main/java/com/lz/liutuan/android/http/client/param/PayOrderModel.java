/*
 * A paged request model for orders filtered by pay_status within a city, converted into a
 * PayOrderParam.
 */
package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.PayOrderParam;

public class PayOrderModel {

    public String act;
    public long city_id;
    public int page;
    public int pay_status;
    public String email;
    public String pwd;
    
    /**
     * Copies the six fields into a new param. pay_status and page are ints that default to 0, so
     * leaving them unset sends 0.
     */
    public static PayOrderParam convert(PayOrderModel payOrderModel)
    {
        PayOrderParam param = new PayOrderParam();
        param.act = payOrderModel.act;
        param.city_id = payOrderModel.city_id;
        param.page = payOrderModel.page;
        param.pay_status = payOrderModel.pay_status;
        param.email = payOrderModel.email;
        param.pwd = payOrderModel.pwd;
        return param;
    }

}
