/*
 * A request model for deleting an order by order_id, converted into a DeleteOrderParam.
 */
package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.DeleteOrderParam;

public class DeleteOrderModel {
    
    public String act;
    public long order_id; 
    public String email;
    public String pwd;
   
    
    /**
     * Copies order_id by value and the three strings by reference into a new param. A null model
     * throws a NullPointerException.
     */
    public static DeleteOrderParam convert(DeleteOrderModel deleteOrderModel)
    {
        DeleteOrderParam param = new DeleteOrderParam();
        param.act = deleteOrderModel.act;
        param.order_id = deleteOrderModel.order_id;
        param.email = deleteOrderModel.email;
        param.pwd = deleteOrderModel.pwd;
        return param;
    }

}
