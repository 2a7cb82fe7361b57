/*
 * Holds act, mobile and code for a fast login and converts them into a FastLoginParam.
 */
package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.FastLoginParam;

public class FastLoginModel {
  public String act;
  public String mobile;
  public String code;
  
  /**
   * Builds a new param holding the same three string references.
   */
  public static FastLoginParam convert(FastLoginModel fastLoginModel)
  {
      FastLoginParam param = new FastLoginParam();
      param.act = fastLoginModel.act;
      param.mobile = fastLoginModel.mobile;
      param.code = fastLoginModel.code;
      return param;
  }
  
}
