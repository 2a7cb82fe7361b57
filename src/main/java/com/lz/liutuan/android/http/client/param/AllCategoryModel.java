/*
 * A minimal request model with act, email and pwd, converted into an AllCategoryParam.
 */
package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.AllCategoryParam;

public class AllCategoryModel {

public String act;
public String email;
public String pwd;
  
  /**
   * Creates a new param and copies the three strings across by reference. A null argument throws a
   * NullPointerException.
   */
  public static AllCategoryParam convert(AllCategoryModel allCategoryModel)
  {
       AllCategoryParam param = new AllCategoryParam();
       param.act =allCategoryModel.act;
       param.email = allCategoryModel.email;
       param.pwd =allCategoryModel.pwd;
       
      return param;
  }
}
