/*
 * A request model for a goods detail lookup by id, with credentials and coordinates. It converts
 * into a GoodDetailParam.
 */
package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.GoodDetailParam;

public class GoodDetailModel {
    public String act;
    public long id;
    public String email;
    public String pwd;
    /**
     * These are doubles. If they are never set, lat and lng both stay 0.0 and are sent that way.
     */
    public double lat;
    public double lng;
    
    /**
     * Copies all six fields into a new param. A null argument throws a NullPointerException.
     */
    public static GoodDetailParam convert(GoodDetailModel goodDetailModel)
    {
        GoodDetailParam param = new GoodDetailParam();
        param.act = goodDetailModel.act;
        param.id = goodDetailModel.id;
        param.email = goodDetailModel.email;
        param.pwd = goodDetailModel.pwd;
        param.lat = goodDetailModel.lat;
        param.lng = goodDetailModel.lng;
        return param;
    }

}
