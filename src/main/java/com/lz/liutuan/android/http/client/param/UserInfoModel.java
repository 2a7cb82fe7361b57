/*
 * Holds act, email and pwd for a user info request and converts them into a UserInfoParam.
 */
package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.UserInfoParam;

public class UserInfoModel {
    
   public String act;
   public String email;
   public String pwd;

   /**
    * Returns a new param holding the same three string references.
    */
   public static UserInfoParam convert(UserInfoModel userInfoModel)
   {
       UserInfoParam param = new UserInfoParam();
       param.act = userInfoModel.act;
       param.email = userInfoModel.email;
       param.pwd = userInfoModel.pwd;
       return param;
   }

}
