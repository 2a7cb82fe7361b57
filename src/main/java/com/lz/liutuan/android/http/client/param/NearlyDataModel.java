/*
 * Collects the filters for a nearby-data query: city, the string ids qid, cateid and ctypeid,
 * coordinates, keyword, type, price, page and flags, plus credentials. A static method turns them
 * into a NearlyDataParam.
 */
package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.NearlyDataParam;

public class NearlyDataModel {
    public String act;
    public long city_id;
    public String qid;
    public String cateid;
    public String ctypeid;
    public double lng;
    public double lat;
    public String keyword;
    public int type;
    /**
     * price is held as a String, and convert passes it through without parsing.
     */
    public String price;
    public int page;
    public String email;
    public String pwd;
    /**
     * canuse starts at 1, while is_today and the other numeric fields start at 0. So a model left
     * untouched sends canuse as 1.
     */
    public int canuse = 1;
    public int is_today;

    /**
     * Copies all fifteen fields into a new param one by one, keeping canuse at whatever value the
     * model holds. A null argument throws a NullPointerException.
     */
    public static NearlyDataParam convert(NearlyDataModel nearlyDataModel) {
        NearlyDataParam param = new NearlyDataParam();
        param.act = nearlyDataModel.act;
        param.city_id = nearlyDataModel.city_id;
        param.qid = nearlyDataModel.qid;
        param.cateid = nearlyDataModel.cateid;
        param.ctypeid = nearlyDataModel.ctypeid;
        param.lng = nearlyDataModel.lng;
        param.lat = nearlyDataModel.lat;
        param.keyword = nearlyDataModel.keyword;
        param.type = nearlyDataModel.type;
        param.price = nearlyDataModel.price;
        param.page = nearlyDataModel.page;
        param.email = nearlyDataModel.email;
        param.pwd = nearlyDataModel.pwd;
        param.canuse = nearlyDataModel.canuse;
        param.is_today = nearlyDataModel.is_today;
        return param;
    }

}
