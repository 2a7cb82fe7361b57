/*
 * Collects the inputs for a rating request as public fields. A static method then converts them
 * into an AddRateParam for the service layer.
 */
package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.AddRateParam;

public class AddRateModel {
    
public String act;
public long id;
public long deal_id;
public String content;
public int  dp_point;
public long city_id;
public String email;
public String pwd;


    /**
     * Copies all eight fields into a new param. The numbers are copied by value and the strings
     * share references. Changing this model afterwards does not change the returned param.
     */
    public static AddRateParam convert(AddRateModel addRateModel)
    {
    AddRateParam param = new  AddRateParam();
    param.act = addRateModel.act;
    param.id = addRateModel.id;
    param.deal_id = addRateModel.deal_id;
    param.content = addRateModel.content;
    param.dp_point = addRateModel.dp_point;
    param.city_id = addRateModel.city_id;
    param.email = addRateModel.email;
    param.pwd = addRateModel.pwd;
    return param;
    }

    
}
