/*
 * A request model for removing a collected deal, converted into a DeleteCollectDealParam.
 */
package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.DeleteCollectDealParam;

public class DeleteCollectDealModel {
    
  public String act;
  public String email;
  public String pwd;
  public long id;
  
  /**
   * Fills a new param with act, id, email and pwd. The assignment order does not matter, because
   * each line writes a separate field.
   */
  public static DeleteCollectDealParam convert(DeleteCollectDealModel deleteCollectDealModel)
  {
      DeleteCollectDealParam param = new DeleteCollectDealParam();
      param.act = deleteCollectDealModel.act;
      param.id = deleteCollectDealModel.id;
      param.email = deleteCollectDealModel.email;
      param.pwd = deleteCollectDealModel.pwd;
      return param;
  }

}
