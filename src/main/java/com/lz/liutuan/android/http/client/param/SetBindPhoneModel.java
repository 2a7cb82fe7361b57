/*
 * Holds the old and new mobile numbers, a code and credentials for changing the bound phone, and
 * converts them into a SetBindPhoneParam.
 */
package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.SetBindPhoneParam;

public class SetBindPhoneModel {
public String act;
public String old_mobile;
public String new_mobile;
public String code;
public String email;
public String pwd;

    /**
     * Copies all six fields into a new param. pwd is assigned before email, which has no effect
     * because each assignment writes its own field.
     */
    public static SetBindPhoneParam convert(SetBindPhoneModel setBindPhoneModel)
    {
   SetBindPhoneParam param = new SetBindPhoneParam();
   param.act = setBindPhoneModel.act;
   param.old_mobile = setBindPhoneModel.old_mobile;
   param.new_mobile =setBindPhoneModel.new_mobile;
   param.code = setBindPhoneModel.code;
   param.pwd = setBindPhoneModel.pwd;
   param.email = setBindPhoneModel.email;
   return param;    
    }

}
