/*
 * A request model for deleting an address, converted into a DeleteAddressParam.
 */
package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.DeleteAddressParam;

public class DeleteAddressModel {
    
      public String act;
      /**
       * Both id and city_id are longs, so any id that is never assigned is sent as 0.
       */
      public long id;
      public long city_id;
      public String email;
      public String pwd;

      /**
       * Copies the two ids by value and the three strings by reference into a new param. A null
       * argument throws a NullPointerException.
       */
      public static DeleteAddressParam convert(DeleteAddressModel deleteAddressModel)
      {
          DeleteAddressParam param = new DeleteAddressParam();
          param.act = deleteAddressModel.act;
          param.id = deleteAddressModel.id;
          param.city_id = deleteAddressModel.city_id;
          param.email = deleteAddressModel.email;
          param.pwd = deleteAddressModel.pwd;
          return param;
      }

}
