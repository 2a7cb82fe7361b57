/*
 * A request model for submitting an order on a deal, with a quantity and a coupon_mobile. It
 * converts into a SubmitOrderParam.
 */
package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.SubmitOrderParam;

public class SubmitOrderModel {
    public String act;
    public long deal_id;
    /**
     * This is an int. If it is never assigned it stays 0, and convert sends that 0 unchanged.
     */
    public int quantity;
    public String email;
    public String pwd;
    public String coupon_mobile;

    /**
     * Copies all six fields into a new param, with numbers copied by value and strings by
     * reference.
     */
    public static SubmitOrderParam convert(SubmitOrderModel submitOrderModel) {
        SubmitOrderParam param = new SubmitOrderParam();
        param.act = submitOrderModel.act;
        param.deal_id = submitOrderModel.deal_id;
        param.quantity = submitOrderModel.quantity;
        param.email = submitOrderModel.email;
        param.pwd = submitOrderModel.pwd;
        param.coupon_mobile = submitOrderModel.coupon_mobile;
        return param;
    }
}
