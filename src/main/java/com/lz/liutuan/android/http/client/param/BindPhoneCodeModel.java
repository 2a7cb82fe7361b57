package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.BindPhoneCodelParam;

public class BindPhoneCodeModel {
   public String act;
   public String mobile;
   public String email;
   public String pwd;
   
   /**
    * Maps onto BindPhoneCodelParam, the spelling the imported class carries. All four fields are
    * copied unchanged.
    */
   public static BindPhoneCodelParam convert(BindPhoneCodeModel phoneCodeModel)
   {
       BindPhoneCodelParam param = new BindPhoneCodelParam();
       param.act = phoneCodeModel.act;
       param.mobile = phoneCodeModel.mobile;
       param.email = phoneCodeModel.email;
       param.pwd = phoneCodeModel.pwd;
       return param;
   }
}
