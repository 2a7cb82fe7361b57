package com.lz.liutuan.android.http.service;

import com.lz.liutuan.android.http.service.param.AddRateParam;
import com.lz.liutuan.android.http.service.param.AllCategoryParam;
import com.lz.liutuan.android.http.service.param.CollectDealParam;
import com.lz.liutuan.android.http.service.param.GoodDetailParam;
import com.lz.liutuan.android.http.service.param.MainDataParam;
import com.lz.liutuan.android.http.service.param.MyCollectParam;
import com.lz.liutuan.android.http.service.param.MyQuanParam;
import com.lz.liutuan.android.http.service.param.NearlyDataParam;
import com.lz.liutuan.android.http.service.param.NoRateOrderParam;
import com.lz.liutuan.android.http.service.param.OrderDetailParam;
import com.lz.liutuan.android.http.service.param.PayOrderParam;
import com.lz.liutuan.android.http.service.param.RefundOrderParam;
import com.lz.liutuan.android.http.service.param.SubmitOrderParam;

/**
 * @name IShop
 * @description 商城相关接口
 */
public interface IShop {

    /**
     * 首页数据
     * 
     * @param catalog_id
     *            团购分类id
     * @param city_id
     *            城市id
     * @param email
     *            非必填,判断是否登录
     * @param keyword
     *            搜索关键字
     * @param lat
     *            纬度
     * @param lng
     *            经度
     * @param page
     *            页数
     * @param pwd
     *            非必填,判断是否登录
     */
    public String MainData(MainDataParam param);

    /**
     * 商品详情
     * 
     * @param email
     *            email
     * @param id
     *            商品id
     * @param lat
     *            纬度
     * @param lng
     *            经度
     * @param pwd
     *            password
     */
    public String GoodDetail(GoodDetailParam param);

    /**
     * 收藏or取消收藏
     * 
     * @param deal_id
     *            商品id
     * @param collect_status
     *            1收藏 or 0取消收藏
     */
    public String CollectDeal(CollectDealParam param);

    /**
     * 附近
     * 
     * @param cateid
     *            团购二级分类
     * @param city_id
     *            城市id
     * @param ctypeid
     *            帮我抢
     * @param keyword
     *            搜索关键字
     * @param lat
     *            纬度
     * @param lng
     *            经度
     * @param page
     *            分页
     * @param price
     *            最低金额
     * @param qid
     *            团购三级分类
     * @param type
     *            帮我抢(0/为空)(1/猜你喜欢+问卷无人填写)(2/进入我要付款)
     * @param is_today
     *            今日新单
     * @param email
     *            非必填,判断是否登录
     * @param pwd
     *            非必填,判断是否登录
     * @param canuse
     *            status
     */
    public String NearlyData(NearlyDataParam param);

    /**
     * 收藏列表
     * 
     * @param email
     *            email
     * @param page
     *            page
     * @param pwd
     *            password
     */
    public String GetMyCollect(MyCollectParam param);

    /**
     * 提交订单
     * 
     * @param deal_id
     *            商品id
     * @param quantity
     *            数量
     * @param email
     *            email
     * @param pwd
     *            password
     * @param coupon_mobile
     *            为空则代表其他方式获取
     */
    public String SubmitOrder(SubmitOrderParam param);

    /**
     * 获取支付订单列表
     * 
     * @param city_id
     *            city_id
     * @param page
     *            page
     * @param pay_status
     *            pay_status
     * @param email
     *            email
     * @param pwd
     *            password
     */
    public String GetPayOrder(PayOrderParam param);

    /**
     * 获取退款订单列表
     * 
     * @param city_id
     *            city_id
     * @param page
     *            page
     * @param email
     *            email
     * @param pwd
     *            password
     */
    public String GetRefundOrder(RefundOrderParam param);

    /**
     * 获取待评价订单列表
     * 
     * @param city_id
     *            city_id
     * @param page
     *            page
     * @param email
     *            email
     * @param pwd
     *            password
     */
    public String GetNoRateOrder(NoRateOrderParam param);

    /**
     * 订单详情
     * 
     * @param city_id
     *            city_id
     * @param id
     *            id
     * @param email
     *            email
     * @param pwd
     *            password
     */
    public String GetOrderDetail(OrderDetailParam param);

    /**
     * 获取所有分类
     * 
     * @param email
     *            非必填,判断是否登录
     * @param pwd
     *            非必填,判断是否登录
     */
    public String GetAllCategory(AllCategoryParam param);

    /**
     * 添加评论
     * 
     * @param email
     *            email
     * @param pwd
     *            password
     * @param city_id
     *            city_id
     * @param content
     *            {"content":......}
     * @param deal_id
     *            deal
     * @param dp_point
     *            点赞
     * @param id
     *            订单id
     */
    public String AddRate(AddRateParam param);

    /**
     * 获取我的优惠券
     * 
     * @param page
     *            page
     * @param email
     *            email
     * @param pwd
     *            password
     * @param city_id
     *            city_id
     * @param tag
     *            whether_to_available
     */
    public String GetMyQuan(MyQuanParam param);
}
