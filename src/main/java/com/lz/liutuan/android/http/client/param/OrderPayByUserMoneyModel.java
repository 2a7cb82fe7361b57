/*
 * A request model for paying an order from the user's account balance, converted into an
 * OrderPayByUserMoneyParam.
 */
package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.OrderPayByUserMoneyParam;

public class OrderPayByUserMoneyModel {
    public String act;
    public long id;
    public String email;
    public String pwd;
    /**
     * The amount is kept as a String and passed on without parsing, so convert never reads it as a
     * number.
     */
    public String account_money;
    
    /**
     * Creates a new param and copies the id and the four strings across. A null argument throws a
     * NullPointerException.
     */
    public static OrderPayByUserMoneyParam convert(OrderPayByUserMoneyModel orderPayByUserMoneyModel)
    {
        OrderPayByUserMoneyParam param = new OrderPayByUserMoneyParam();
        param.act = orderPayByUserMoneyModel.act;
        param.id = orderPayByUserMoneyModel.id;
        param.email = orderPayByUserMoneyModel.email;
        param.pwd = orderPayByUserMoneyModel.pwd;
        param.account_money = orderPayByUserMoneyModel.account_money;
        return param;
    }
 
}
