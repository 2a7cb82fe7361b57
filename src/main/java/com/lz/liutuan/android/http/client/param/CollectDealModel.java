/*
 * A request model for collecting a deal, converted into a CollectDealParam by a static copy
 * method.
 */
package com.lz.liutuan.android.http.client.param;

import com.lz.liutuan.android.http.service.param.CollectDealParam;

public class CollectDealModel {
    public String act;
    public long deal_id;
    /**
     * This is an int. If it is never set it stays 0, and convert passes that 0 along.
     */
    public int collect_status;
    public String email;
    public String pwd;
    
    /**
     * Assigns the five fields to a new param in order. A null model throws a NullPointerException.
     */
    public static CollectDealParam convert(CollectDealModel collectDealModel) {
	CollectDealParam param = new CollectDealParam();
	param.act = collectDealModel.act;
	param.deal_id = collectDealModel.deal_id;
	param.collect_status = collectDealModel.collect_status;
	param.email = collectDealModel.email;
	param.pwd = collectDealModel.pwd;
	return param;
    }
    
}
