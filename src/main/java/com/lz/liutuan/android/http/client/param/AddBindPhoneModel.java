/*
 * Holds the fields for a phone-binding request and turns them into the service package's
 * AddBindPhoneParam through one static method.
 */
package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.AddBindPhoneParam;

public class AddBindPhoneModel {
    
public String act;
public String old_mobile;
public String new_mobile;
public String code;
public String email;
public String pwd;

    /**
     * Creates a new param and assigns the fields listed below one at a time. Passing null throws a
     * NullPointerException at the first read.
     */
    public static AddBindPhoneParam convert(AddBindPhoneModel addBindPhoneModel)
    {
    AddBindPhoneParam param =new AddBindPhoneParam();
    param.act = addBindPhoneModel.act;
    param.new_mobile = addBindPhoneModel.new_mobile;
    param.code = addBindPhoneModel.code;
    param.email = addBindPhoneModel.email;
    param.pwd = addBindPhoneModel.pwd;
    return param;
    }
}
