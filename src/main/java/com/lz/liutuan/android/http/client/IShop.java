package com.lz.liutuan.android.http.client;

import com.lz.liutuan.android.http.api.IBase;
import com.lz.liutuan.android.http.api.mgr.IOnReceivedHandler;
import com.lz.liutuan.android.http.client.param.AddRateModel;
import com.lz.liutuan.android.http.client.param.AllCategoryModel;
import com.lz.liutuan.android.http.client.param.CollectDealModel;
import com.lz.liutuan.android.http.client.param.GoodDetailModel;
import com.lz.liutuan.android.http.client.param.MainDataModel;
import com.lz.liutuan.android.http.client.param.MyCollectModel;
import com.lz.liutuan.android.http.client.param.MyQuanModel;
import com.lz.liutuan.android.http.client.param.NearlyDataModel;
import com.lz.liutuan.android.http.client.param.NoRateOrderModel;
import com.lz.liutuan.android.http.client.param.OrderDetailModel;
import com.lz.liutuan.android.http.client.param.PayOrderModel;
import com.lz.liutuan.android.http.client.param.RefundOrderModel;
import com.lz.liutuan.android.http.client.param.SubmitOrderModel;

/**
 * @name IShop
 * @description 商城相关接口(异步)
 */
public interface IShop extends IBase<IShop> {

    /** 首页数据 */
    public void MainData(MainDataModel model, IOnReceivedHandler<String> handler);

    /** 商品详情 */
    public void GoodDetail(GoodDetailModel model, IOnReceivedHandler<String> handler);

    /** 收藏or取消收藏 */
    public void CollectDeal(CollectDealModel model, IOnReceivedHandler<String> handler);

    /** 附近 */
    public void NearlyData(NearlyDataModel model, IOnReceivedHandler<String> handler);

    /** 收藏列表 */
    public void GetMyCollect(MyCollectModel model, IOnReceivedHandler<String> handler);

    /** 提交订单 */
    public void SubmitOrder(SubmitOrderModel model, IOnReceivedHandler<String> handler);

    /** 获取支付订单列表 */
    public void GetPayOrder(PayOrderModel model, IOnReceivedHandler<String> handler);

    /** 获取退款订单列表 */
    public void GetRefundOrder(RefundOrderModel model, IOnReceivedHandler<String> handler);

    /** 获取待评价订单列表 */
    public void GetNoRateOrder(NoRateOrderModel model, IOnReceivedHandler<String> handler);

    /** 订单详情 */
    public void GetOrderDetail(OrderDetailModel model, IOnReceivedHandler<String> handler);

    /** 获取所有分类 */
    public void GetAllCategory(AllCategoryModel model, IOnReceivedHandler<String> handler);

    /** 添加评论 */
    public void AddRate(AddRateModel model, IOnReceivedHandler<String> handler);

    /** 获取我的优惠券 */
    public void GetMyQuan(MyQuanModel model, IOnReceivedHandler<String> handler);
}
