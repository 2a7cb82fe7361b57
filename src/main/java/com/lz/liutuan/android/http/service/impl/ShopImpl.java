/*
 * Builds one request URL per shop operation and passes it, with the caller's parameter object, to
 * HttpClientUtil.sendHttpPost, returning that call's string unchanged. Each method follows the
 * same path: start from Const.LIUTUAN_URL, append an action name, then append chosen fields of the
 * parameter object as "&name=value" pairs, each run through encode. The class holds no fields, so
 * calls do not depend on one another and need no particular order.
 */
package com.lz.liutuan.android.http.service.impl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.lz.liutuan.android.http.api.util.HttpClientUtil;
import com.lz.liutuan.android.http.service.IShop;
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
import com.lz.liutuan.android.utils.Const;

/**
 * @name ShopImpl
 * @description IShop实现
 */
public class ShopImpl implements IShop {

    /**
     * Turns any field into text with String.valueOf, so a null field becomes the four characters
     * null and numbers use their normal decimal text. It then escapes that text as UTF-8 form
     * data: spaces become '+' and reserved characters are percent-escaped. For example, "a b&c"
     * becomes "a+b%26c", so a value cannot start a new parameter. Each Chinese character becomes
     * three %XX groups.
     */
    private static String encode(Object value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java platforms are required to support UTF-8, so this branch is not expected to run;
            // if it did, the raw text would be appended unescaped.
            return text;
        }
    }

    /**
     * MainData (index1)
     */
    @Override
    public String MainData(MainDataParam param) {

        // The action name is attached straight to Const.LIUTUAN_URL, and every field starts with
        // '&'. For catalog_id 3, city_id 15 and keyword "hot pot", the tail reads
        // index1&catalog_id=3&city_id=15&email=...&keyword=hot+pot&lng=...&lat=...&page=...
        StringBuilder builder = new StringBuilder();
        builder.append(Const.LIUTUAN_URL);
        builder.append("index1");
        builder.append("&catalog_id=").append(encode(param.catalog_id));
        builder.append("&city_id=").append(encode(param.city_id));
        builder.append("&email=").append(encode(param.email));
        builder.append("&keyword=").append(encode(param.keyword));
        // Here lng is written before lat, while GoodDetail and NearlyData write lat first. Only
        // the position in the query string differs, not the pairs.
        builder.append("&lng=").append(encode(param.lng));
        builder.append("&lat=").append(encode(param.lat));
        builder.append("&page=").append(encode(param.page));
        String requestURL = builder.toString();

        // The same param object travels with the URL. Fields not written into the query string,
        // such as pwd, are present only inside that object.
        return HttpClientUtil.sendHttpPost(requestURL, param);
    }

    /**
     * 商品详情 (goodsdesc)
     */
    @Override
    public String GoodDetail(GoodDetailParam param) {

        StringBuilder builder = new StringBuilder();
        builder.append(Const.LIUTUAN_URL);
        builder.append("goodsdesc");
        // A null id is sent as the text null rather than left out, because encode never skips a
        // field.
        builder.append("&id=").append(encode(param.id));
        builder.append("&email=").append(encode(param.email));
        builder.append("&lat=").append(encode(param.lat));
        builder.append("&lng=").append(encode(param.lng));
        String requestURL = builder.toString();

        return HttpClientUtil.sendHttpPost(requestURL, param);
    }

    /**
     * 收藏or取消收藏 (collect_deal)
     */
    @Override
    public String CollectDeal(CollectDealParam param) {

        StringBuilder builder = new StringBuilder();
        builder.append(Const.LIUTUAN_URL);
        builder.append("collect_deal");
        builder.append("&deal_id=").append(encode(param.deal_id));
        // collect_status is sent as its String.valueOf text, for example 1 or 0, so one action
        // covers both collecting and uncollecting.
        builder.append("&collect_status=").append(encode(param.collect_status));
        builder.append("&email=").append(encode(param.email));
        String requestURL = builder.toString();

        return HttpClientUtil.sendHttpPost(requestURL, param);
    }

    /**
     * 附近 (type_search)
     */
    @Override
    public String NearlyData(NearlyDataParam param) {

        // Writes thirteen pairs in a fixed order. Empty values still produce their key, so an
        // empty keyword gives "&keyword=" with nothing after it, and a null one gives
        // "&keyword=null".
        StringBuilder builder = new StringBuilder();
        builder.append(Const.LIUTUAN_URL);
        builder.append("type_search");
        builder.append("&cateid=").append(encode(param.cateid));
        builder.append("&city_id=").append(encode(param.city_id));
        builder.append("&ctypeid=").append(encode(param.ctypeid));
        builder.append("&keyword=").append(encode(param.keyword));
        builder.append("&lat=").append(encode(param.lat));
        builder.append("&lng=").append(encode(param.lng));
        builder.append("&page=").append(encode(param.page));
        builder.append("&price=").append(encode(param.price));
        builder.append("&qid=").append(encode(param.qid));
        builder.append("&type=").append(encode(param.type));
        builder.append("&email=").append(encode(param.email));
        builder.append("&is_today=").append(encode(param.is_today));
        builder.append("&canuse=").append(encode(param.canuse));
        String requestURL = builder.toString();

        return HttpClientUtil.sendHttpPost(requestURL, param);
    }

    /**
     * 收藏列表 (collect_list)
     */
    @Override
    public String GetMyCollect(MyCollectParam param) {

        StringBuilder builder = new StringBuilder();
        builder.append(Const.LIUTUAN_URL);
        builder.append("collect_list");
        builder.append("&page=").append(encode(param.page));
        builder.append("&email=").append(encode(param.email));
        String requestURL = builder.toString();

        return HttpClientUtil.sendHttpPost(requestURL, param);
    }

    /**
     * 提交订单 (add_order)
     */
    @Override
    public String SubmitOrder(SubmitOrderParam param) {

        // coupon_mobile is always appended. An empty string gives "&coupon_mobile=", and a null
        // gives "&coupon_mobile=null", which are two different values on the wire. A quantity of 2
        // appears as "&quantity=2".
        StringBuilder builder = new StringBuilder();
        builder.append(Const.LIUTUAN_URL);
        builder.append("add_order");
        builder.append("&deal_id=").append(encode(param.deal_id));
        builder.append("&quantity=").append(encode(param.quantity));
        builder.append("&email=").append(encode(param.email));
        builder.append("&coupon_mobile=").append(encode(param.coupon_mobile));
        String requestURL = builder.toString();

        return HttpClientUtil.sendHttpPost(requestURL, param);
    }

    /**
     * 获取支付订单列表 (my_order_list)
     */
    @Override
    public String GetPayOrder(PayOrderParam param) {

        // Uses the same city_id, page and email pairs as GetRefundOrder and GetNoRateOrder. Only
        // the action name and the extra pay_status pair differ.
        StringBuilder builder = new StringBuilder();
        builder.append(Const.LIUTUAN_URL);
        builder.append("my_order_list");
        builder.append("&city_id=").append(encode(param.city_id));
        builder.append("&page=").append(encode(param.page));
        builder.append("&pay_status=").append(encode(param.pay_status));
        builder.append("&email=").append(encode(param.email));
        String requestURL = builder.toString();

        return HttpClientUtil.sendHttpPost(requestURL, param);
    }

    /**
     * 获取退款订单列表 (my_refund_order_list)
     */
    @Override
    public String GetRefundOrder(RefundOrderParam param) {

        StringBuilder builder = new StringBuilder();
        builder.append(Const.LIUTUAN_URL);
        builder.append("my_refund_order_list");
        builder.append("&city_id=").append(encode(param.city_id));
        builder.append("&page=").append(encode(param.page));
        builder.append("&email=").append(encode(param.email));
        String requestURL = builder.toString();

        return HttpClientUtil.sendHttpPost(requestURL, param);
    }

    /**
     * 获取待评价订单列表(no_rates_order_list)
     */
    @Override
    public String GetNoRateOrder(NoRateOrderParam param) {

        StringBuilder builder = new StringBuilder();
        builder.append(Const.LIUTUAN_URL);
        builder.append("no_rates_order_list");
        builder.append("&city_id=").append(encode(param.city_id));
        builder.append("&page=").append(encode(param.page));
        builder.append("&email=").append(encode(param.email));
        String requestURL = builder.toString();

        return HttpClientUtil.sendHttpPost(requestURL, param);
    }

    /**
     * 订单详情（my_order_detail）
     */
    @Override
    public String GetOrderDetail(OrderDetailParam param) {

        StringBuilder builder = new StringBuilder();
        builder.append(Const.LIUTUAN_URL);
        builder.append("my_order_detail");
        builder.append("&city_id=").append(encode(param.city_id));
        builder.append("&id=").append(encode(param.id));
        builder.append("&email=").append(encode(param.email));
        String requestURL = builder.toString();

        return HttpClientUtil.sendHttpPost(requestURL, param);
    }

    /**
     * 获取所有分类 (cate_catalogue)
     */
    @Override
    public String GetAllCategory(AllCategoryParam param) {

        // email is the only pair, so a caller with no login email sends email=null.
        StringBuilder builder = new StringBuilder();
        builder.append(Const.LIUTUAN_URL);
        builder.append("cate_catalogue");
        builder.append("&email=").append(encode(param.email));
        String requestURL = builder.toString();

        return HttpClientUtil.sendHttpPost(requestURL, param);
    }

    /**
     * 添加评论(add_rates)
     */
    @Override
    public String AddRate(AddRateParam param) {

        StringBuilder builder = new StringBuilder();
        builder.append(Const.LIUTUAN_URL);
        builder.append("add_rates");
        builder.append("&email=").append(encode(param.email));
        builder.append("&city_id=").append(encode(param.city_id));
        // content is escaped as a whole. JSON such as {"content":"ok"} arrives as
        // %7B%22content%22%3A%22ok%22%7D, so its quotes, braces and colons cannot split the query
        // string.
        builder.append("&content=").append(encode(param.content));
        builder.append("&deal_id=").append(encode(param.deal_id));
        builder.append("&dp_point=").append(encode(param.dp_point));
        builder.append("&id=").append(encode(param.id));
        String requestURL = builder.toString();

        return HttpClientUtil.sendHttpPost(requestURL, param);
    }

    /**
     * 获取我的优惠券(couponlist)
     */
    @Override
    public String GetMyQuan(MyQuanParam param) {

        // tag is appended last, after page, email and city_id. Its value is sent as given, with no
        // check here on which values are allowed.
        StringBuilder builder = new StringBuilder();
        builder.append(Const.LIUTUAN_URL);
        builder.append("couponlist");
        builder.append("&page=").append(encode(param.page));
        builder.append("&email=").append(encode(param.email));
        builder.append("&city_id=").append(encode(param.city_id));
        builder.append("&tag=").append(encode(param.tag));
        String requestURL = builder.toString();

        return HttpClientUtil.sendHttpPost(requestURL, param);
    }

}
