/*
 * A request model for refunding an order. It holds the order id, city, credentials, a code, a
 * direction and reasons, and it converts into an OrderRefundParam.
 */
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
     * Copies all eight fields into a new param, with numbers copied by value and strings by
     * reference. The result is unaffected by later reassignments on this model. Numbers that are
     * never set are sent as 0, and strings that are never set are sent as null.
     */
    public static OrderRefundParam convert(OrderRefundModel orderRefundModel)
    {
        OrderRefundParam param = new OrderRefundParam();
        param.act = orderRefundModel.act;
        param.id = orderRefundModel.id;
        param.email = orderRefundModel.email;
        param.pwd = orderRefundModel.pwd;
        param.city_id = orderRefundModel.city_id;
        param.code = orderRefundModel.code;
        param.direction = orderRefundModel.direction;
        param.reasons = orderRefundModel.reasons;
        return param;
    }

}
