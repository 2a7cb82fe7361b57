/*
 * Describes an address edit: a consignee, four numeric region levels, street detail, phone and
 * postcode, plus credentials. A static method turns it into an EditAddressParam for the service
 * package.
 */
package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.EditAddressParam;

public class EditAddressModel {

    public String act;
    public long id;
    public String consignee;
    /**
     * The region levels are longs, so any level that is never assigned goes out as 0.
     */
    public long region_lv1;
    public long region_lv2;
    public long region_lv3;
    public long region_lv4;
    public String delivery_detail;
    public String phone;
    public String postcode;
    public long city_id;
    public String email;
    public String pwd;

    /**
     * Copies all thirteen fields into a new param, one assignment per field. The numbers are
     * copied by value and the strings by reference, so the result is independent of later
     * reassignments on this model. A null argument throws a NullPointerException.
     */
    public static EditAddressParam convert(EditAddressModel editAddressModel) {
        EditAddressParam param = new EditAddressParam();
        param.act = editAddressModel.act;
        param.id = editAddressModel.id;
        param.consignee = editAddressModel.consignee;
        param.region_lv1 = editAddressModel.region_lv1;
        param.region_lv2 = editAddressModel.region_lv2;
        param.region_lv3 = editAddressModel.region_lv3;
        param.region_lv4 = editAddressModel.region_lv4;
        param.delivery_detail = editAddressModel.delivery_detail;
        param.phone = editAddressModel.phone;
        param.postcode = editAddressModel.postcode;
        param.city_id = editAddressModel.city_id;
        param.email = editAddressModel.email;
        param.pwd = editAddressModel.pwd;
        return param;
    }

}
