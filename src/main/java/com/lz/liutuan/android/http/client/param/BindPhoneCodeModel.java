/*
 * Holds the act, mobile and credential strings for a bind-phone code request and converts them
 * into a BindPhoneCodelParam.
 */
package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.BindPhoneCodelParam;

public class BindPhoneCodeModel {
   public String act;
   public String mobile;
   public String email;
   public String pwd;
   
   /**
    * Builds a new param and copies the four strings across. Any field that was never set stays
    * null in the result.
    */
   public static BindPhoneCodelParam convert(BindPhoneCodeModel bindPhoneCodeModel)
   {
       BindPhoneCodelParam param = new BindPhoneCodelParam();
       param.act = bindPhoneCodeModel.act;
       param.mobile = bindPhoneCodeModel.mobile;
       param.email = bindPhoneCodeModel.email;
       param.pwd = bindPhoneCodeModel.pwd;
       return param;
   }
}
