package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.OrderRefundParam;

public class OrderRefundModel {
    public String act;
    public long id;
    public String email;
    public String pwd;
    public long city_id;
    public String code;
    public String direction;
    public String reasons;
    
    /**
     * Copies all eight fields, the text fields direction and reasons among them, with nothing
     * trimmed or validated.
     */
    public static OrderRefundParam convert(OrderRefundModel pramModel)
    {
        OrderRefundParam param = new OrderRefundParam();
        param.act = pramModel.act;
        param.id = pramModel.id;
        param.email = pramModel.email;
        param.pwd = pramModel.pwd;
        param.city_id = pramModel.city_id;
        param.code = pramModel.code;
        param.direction = pramModel.direction;
        param.reasons = pramModel.reasons;
        return param;
    }

}
