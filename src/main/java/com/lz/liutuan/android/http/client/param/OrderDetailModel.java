/*
 * A request model for an order detail lookup by id within a city, converted into an
 * OrderDetailParam.
 */
package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.OrderDetailParam;

public class OrderDetailModel {
    
    public String act;
    public long city_id;
    public long id;
    public String email;
    public String pwd;
    
    /**
     * Copies the two long ids by value and the three strings by reference. A null model throws a
     * NullPointerException at the first read.
     */
    public static OrderDetailParam convert(OrderDetailModel orderDetailModel)
    {
        OrderDetailParam param = new OrderDetailParam();
        param.act = orderDetailModel.act;
        param.city_id = orderDetailModel.city_id;
        param.id = orderDetailModel.id;
        param.email = orderDetailModel.email;
        param.pwd = orderDetailModel.pwd;
        return param;
    }

}
