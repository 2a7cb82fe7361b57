/*
 * Gathers the query inputs for the main data list: catalog, page, city, keyword, credentials and
 * two pairs of coordinates. A static method turns them into a MainDataParam.
 */
package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.MainDataParam;

public class MainDataModel {

    public String act;
    public int catalog_id;
    public int page;
    /**
     * m_latitude and m_longitude are kept separate from lat and lng below. convert copies each
     * pair on its own and never derives one pair from the other.
     */
    public double m_latitude;
    public double m_longitude;
    public long city_id;
    public String email;
    public String pwd;
    public String keyword;
    public double lat;
    public double lng;

    /**
     * Assigns all eleven fields to a new param one by one. Any numeric field that is never set is
     * sent as 0.
     */
    public static MainDataParam convert(MainDataModel mainDataModel) {
        MainDataParam param = new MainDataParam();
        param.act = mainDataModel.act;
        param.catalog_id = mainDataModel.catalog_id;
        param.page = mainDataModel.page;
        param.m_latitude = mainDataModel.m_latitude;
        param.m_longitude = mainDataModel.m_longitude;
        param.city_id = mainDataModel.city_id;
        param.email = mainDataModel.email;
        param.pwd = mainDataModel.pwd;
        param.keyword = mainDataModel.keyword;
        param.lat = mainDataModel.lat;
        param.lng = mainDataModel.lng;

        return param;
    }
}
