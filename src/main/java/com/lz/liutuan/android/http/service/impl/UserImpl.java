/*
 * Turns each user account operation into a request URL, sends it through
 * HttpClientUtil.sendHttpPost, and returns the response text as is. Each method starts from
 * Const.LIUTUAN_URL, adds an action name, then adds a fixed set of "&name=value" pairs taken from
 * its parameter object and escaped by encode. It finally passes both the URL and that object to
 * sendHttpPost. The class has no fields, so calls are independent and need no order among
 * themselves.
 */
package com.lz.liutuan.android.http.service.impl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.lz.liutuan.android.http.api.util.HttpClientUtil;
import com.lz.liutuan.android.http.service.IUser;
import com.lz.liutuan.android.http.service.param.AddBindPhoneParam;
import com.lz.liutuan.android.http.service.param.BindPhoneCodelParam;
import com.lz.liutuan.android.http.service.param.CreatePasswordParam;
import com.lz.liutuan.android.http.service.param.DeleteAddressParam;
import com.lz.liutuan.android.http.service.param.DeleteCollectDealParam;
import com.lz.liutuan.android.http.service.param.DeleteOrderParam;
import com.lz.liutuan.android.http.service.param.EditAddressParam;
import com.lz.liutuan.android.http.service.param.FastLoginCodeParam;
import com.lz.liutuan.android.http.service.param.FastLoginParam;
import com.lz.liutuan.android.http.service.param.FindPasswordParam;
import com.lz.liutuan.android.http.service.param.ModifyPasswordParam;
import com.lz.liutuan.android.http.service.param.MyAddressParam;
import com.lz.liutuan.android.http.service.param.OrderPayByUserMoneyParam;
import com.lz.liutuan.android.http.service.param.OrderRefundParam;
import com.lz.liutuan.android.http.service.param.PhoneCodeParam;
import com.lz.liutuan.android.http.service.param.QQLoginParam;
import com.lz.liutuan.android.http.service.param.SetBindPhoneParam;
import com.lz.liutuan.android.http.service.param.SetPasswordParam;
import com.lz.liutuan.android.http.service.param.UserInfoParam;
import com.lz.liutuan.android.http.service.param.UserLoginParam;
import com.lz.liutuan.android.http.service.param.UserRegisterParam;
import com.lz.liutuan.android.utils.Const;

/**
 * @name UserImpl
 * @description IUser实现
 */
public class UserImpl implements IUser {

    /**
     * Converts a field with String.valueOf and escapes it as UTF-8 form data. Because valueOf
     * turns null into "null", an unset mobile becomes mobile=null, not an empty or missing pair. A
     * value such as "+86 138" becomes %2B86+138, so the plus sign is not read back as a space.
     */
    private static String encode(Object value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Only reachable if UTF-8 were unsupported, which the Java platform rules out; the
            // unescaped text would then be used as is.
            return text;
        }
    }

    /**
     * 用户登录 (login)
     */
    @Override
    public String UserLogin(UserLoginParam param) {

        // Only email is written into the query string; pwd stays inside the param object handed to
        // sendHttpPost.
        StringBuilder builder = new StringBuilder();
        builder.append(Const.LIUTUAN_URL);
        builder.append("login");
        builder.append("&email=").append(encode(param.email));
        String requestURL = builder.toString();

        return HttpClientUtil.sendHttpPost(requestURL, param);
    }

    /**
     * 用户快捷登录 (quick_login)
     */
    @Override
    public String UserFastLogin(FastLoginParam param) {

        // mobile and code both come from the FastLoginParam; either one left unset is sent as the
        // text null.
        StringBuilder builder = new StringBuilder();
        builder.append(Const.LIUTUAN_URL);
        builder.append("quick_login");
        builder.append("&mobile=").append(encode(param.mobile));
        builder.append("&code=").append(encode(param.code));
        String requestURL = builder.toString();

        return HttpClientUtil.sendHttpPost(requestURL, param);
    }

    /**
     * 用户注册(mobile_register)
     */
    @Override
    public String UserRegister(UserRegisterParam param) {

        StringBuilder builder = new StringBuilder();
        builder.append(Const.LIUTUAN_URL);
        builder.append("mobile_register");
        // The URL key is mobile, but its value is read from the param's phone field. Renaming
        // either side changes what is sent under mobile.
        builder.append("&mobile=").append(encode(param.phone));
        builder.append("&code=").append(encode(param.code));
        String requestURL = builder.toString();

        return HttpClientUtil.sendHttpPost(requestURL, param);
    }

    /**
     * 获取验证码(register_verify_phone)
     */
    @Override
    public String PhoneCode(PhoneCodeParam param) {

        StringBuilder builder = new StringBuilder();
        builder.append(Const.LIUTUAN_URL);
        builder.append("register_verify_phone");
        builder.append("&mobile=").append(encode(param.mobile));
        String requestURL = builder.toString();

        return HttpClientUtil.sendHttpPost(requestURL, param);
    }

    /**
     * 获取登录验证码 (register_verify_phone)
     */
    @Override
    public String FastLoginCode(FastLoginCodeParam param) {

        StringBuilder builder = new StringBuilder();
        builder.append(Const.LIUTUAN_URL);
        builder.append("register_verify_phone");
        builder.append("&mobile=").append(encode(param.mobile));
        // PhoneCode and FastLoginCode use the same register_verify_phone action. Their URLs differ
        // only in this is_login pair.
        builder.append("&is_login=").append(encode(param.is_login));
        String requestURL = builder.toString();

        return HttpClientUtil.sendHttpPost(requestURL, param);
    }

    /**
     * 找回密码验证码(pwd_verify_phone)
     */
    @Override
    public String FindPasswordCode(FindPasswordParam param) {

        StringBuilder builder = new StringBuilder();
        builder.append(Const.LIUTUAN_URL);
        builder.append("pwd_verify_phone");
        builder.append("&mobile=").append(encode(param.mobile));
        // verify is escaped like any other field, so a blank verify yields "&verify=" with no
        // value.
        builder.append("&verify=").append(encode(param.verify));
        String requestURL = builder.toString();

        return HttpClientUtil.sendHttpPost(requestURL, param);
    }

    /**
     * 修改密码(pwd)
     */
    @Override
    public String ModifyPassword(ModifyPasswordParam param) {

        // Only city_id and email go into the URL. oldpassword, newpassword and pwd are not written
        // here and travel only inside the param object.
        StringBuilder builder = new StringBuilder();
        builder.append(Const.LIUTUAN_URL);
        builder.append("pwd");
        builder.append("&city_id=").append(encode(param.city_id));
        builder.append("&email=").append(encode(param.email));
        String requestURL = builder.toString();

        return HttpClientUtil.sendHttpPost(requestURL, param);
    }

    /**
     * 绑定新手机验证码 (verify_phone)
     */
    @Override
    public String BindPhoneCode(BindPhoneCodelParam param) {

        StringBuilder builder = new StringBuilder();
        builder.append(Const.LIUTUAN_URL);
        builder.append("verify_phone");
        builder.append("&email=").append(encode(param.email));
        builder.append("&mobile=").append(encode(param.mobile));
        String requestURL = builder.toString();

        return HttpClientUtil.sendHttpPost(requestURL, param);
    }

    /**
     * 添加绑定手机号 (add_binding_mobile)
     */
    @Override
    public String AddBindPhone(AddBindPhoneParam param) {

        StringBuilder builder = new StringBuilder();
        builder.append(Const.LIUTUAN_URL);
        builder.append("add_binding_mobile");
        builder.append("&email=").append(encode(param.email));
        builder.append("&code=").append(encode(param.code));
        builder.append("&new_mobile=").append(encode(param.new_mobile));
        String requestURL = builder.toString();

        return HttpClientUtil.sendHttpPost(requestURL, param);
    }

    /**
     * 设置绑定手机 (do_binding_mobile)
     */
    @Override
    public String SetBindPhone(SetBindPhoneParam param) {

        StringBuilder builder = new StringBuilder();
        builder.append(Const.LIUTUAN_URL);
        builder.append("do_binding_mobile");
        builder.append("&email=").append(encode(param.email));
        builder.append("&code=").append(encode(param.code));
        builder.append("&new_mobile=").append(encode(param.new_mobile));
        builder.append("&old_mobile=").append(encode(param.old_mobile));
        String requestURL = builder.toString();

        return HttpClientUtil.sendHttpPost(requestURL, param);
    }

    /**
     * QQ登录 (qq_callback)
     */
    @Override
    public String QQLogin(QQLoginParam param) {

        StringBuilder builder = new StringBuilder();
        builder.append(Const.LIUTUAN_URL);
        builder.append("qq_callback");
        // accessToken and openid are escaped too. A token containing '/', '+' or '=' arrives
        // intact as %2F, %2B and %3D.
        builder.append("&accessToken=").append(encode(param.accessToken));
        builder.append("&openid=").append(encode(param.openid));
        builder.append("&type=").append(encode(param.type));
        String requestURL = builder.toString();

        return HttpClientUtil.sendHttpPost(requestURL, param);
    }

    /**
     * 添加或修改地址 (add_addr)
     */
    @Override
    public String EditAddress(EditAddressParam param) {

        // All eleven address fields are always sent. An unset id arrives as the text null, and an
        // empty one as "&id=".
        StringBuilder builder = new StringBuilder();
        builder.append(Const.LIUTUAN_URL);
        builder.append("add_addr");
        builder.append("&city_id=").append(encode(param.city_id));
        builder.append("&consignee=").append(encode(param.consignee));
        builder.append("&email=").append(encode(param.email));
        // consignee and delivery_detail may hold spaces, commas or Chinese text. encode escapes
        // each one, so a comma becomes %2C and a space becomes '+'.
        builder.append("&delivery_detail=").append(encode(param.delivery_detail));
        builder.append("&id=").append(encode(param.id));
        builder.append("&phone=").append(encode(param.phone));
        builder.append("&postcode=").append(encode(param.postcode));
        builder.append("&region_lv1=").append(encode(param.region_lv1));
        builder.append("&region_lv2=").append(encode(param.region_lv2));
        builder.append("&region_lv3=").append(encode(param.region_lv3));
        builder.append("&region_lv4=").append(encode(param.region_lv4));
        String requestURL = builder.toString();

        return HttpClientUtil.sendHttpPost(requestURL, param);
    }

    /**
     * 我的地址列表 (user_addr_list)
     */
    @Override
    public String GetMyAddress(MyAddressParam param) {

        StringBuilder builder = new StringBuilder();
        builder.append(Const.LIUTUAN_URL);
        builder.append("user_addr_list");
        builder.append("&city_id=").append(encode(param.city_id));
        builder.append("&email=").append(encode(param.email));
        String requestURL = builder.toString();

        return HttpClientUtil.sendHttpPost(requestURL, param);
    }

    /**
     * 订单退款 (refund_apply_submit)
     */
    @Override
    public String OrderRefund(OrderRefundParam param) {

        StringBuilder builder = new StringBuilder();
        builder.append(Const.LIUTUAN_URL);
        builder.append("refund_apply_submit");
        builder.append("&city_id=").append(encode(param.city_id));
        builder.append("&email=").append(encode(param.email));
        builder.append("&direction=").append(encode(param.direction));
        builder.append("&id=").append(encode(param.id));
        // reasons is free text, escaped like the rest, so a reason containing '&' or '=' stays a
        // single value.
        builder.append("&reasons=").append(encode(param.reasons));
        builder.append("&code=").append(encode(param.code));
        String requestURL = builder.toString();

        return HttpClientUtil.sendHttpPost(requestURL, param);
    }

    /**
     * 删除地址(del_addr)
     */
    @Override
    public String DeleteAddress(DeleteAddressParam param) {

        StringBuilder builder = new StringBuilder();
        builder.append(Const.LIUTUAN_URL);
        builder.append("del_addr");
        builder.append("&city_id=").append(encode(param.city_id));
        builder.append("&email=").append(encode(param.email));
        // DeleteAddress and DeleteCollectDeal both send their target under the key id; in the URL,
        // only the action name tells them apart.
        builder.append("&id=").append(encode(param.id));
        String requestURL = builder.toString();

        return HttpClientUtil.sendHttpPost(requestURL, param);
    }

    /**
     * 删除收藏 (collect_del)
     */
    @Override
    public String DeleteCollectDeal(DeleteCollectDealParam param) {

        StringBuilder builder = new StringBuilder();
        builder.append(Const.LIUTUAN_URL);
        builder.append("collect_del");
        builder.append("&email=").append(encode(param.email));
        builder.append("&id=").append(encode(param.id));
        String requestURL = builder.toString();

        return HttpClientUtil.sendHttpPost(requestURL, param);
    }

    /**
     * 订单支付(余额支付) (order_done)
     */
    @Override
    public String OrderPayByUserMoney(OrderPayByUserMoneyParam param) {

        StringBuilder builder = new StringBuilder();
        builder.append(Const.LIUTUAN_URL);
        builder.append("order_done");
        builder.append("&email=").append(encode(param.email));
        builder.append("&id=").append(encode(param.id));
        // account_money goes through String.valueOf first. A double 10.5 is sent as 10.5 and an
        // int 10 as 10, following whatever its type's text form gives.
        builder.append("&account_money=").append(encode(param.account_money));
        String requestURL = builder.toString();

        return HttpClientUtil.sendHttpPost(requestURL, param);
    }

    /**
     * 获取用户信息 (userinfo)
     */
    @Override
    public String GetUserInfo(UserInfoParam param) {

        StringBuilder builder = new StringBuilder();
        builder.append(Const.LIUTUAN_URL);
        builder.append("userinfo");
        // Writes the same single email pair as UserLogin; only the action name differs between the
        // two URLs.
        builder.append("&email=").append(encode(param.email));
        String requestURL = builder.toString();

        return HttpClientUtil.sendHttpPost(requestURL, param);
    }

    /**
     * 设置新用户密码 (set_newpwd)
     */
    @Override
    public String CreatePassword(CreatePasswordParam param) {

        StringBuilder builder = new StringBuilder();
        builder.append(Const.LIUTUAN_URL);
        builder.append("set_newpwd");
        // user_name is the only URL pair. newpassword is not written into the query string and
        // stays in the param object.
        builder.append("&user_name=").append(encode(param.user_name));
        String requestURL = builder.toString();

        return HttpClientUtil.sendHttpPost(requestURL, param);
    }

    /**
     * 删除订单(del_my_order)
     */
    @Override
    public String DeleteOrder(DeleteOrderParam param) {

        StringBuilder builder = new StringBuilder();
        builder.append(Const.LIUTUAN_URL);
        builder.append("del_my_order");
        builder.append("&email=").append(encode(param.email));
        // The key here is order_id, unlike the id key used by the address, collect and order_done
        // calls.
        builder.append("&order_id=").append(encode(param.order_id));
        String requestURL = builder.toString();

        return HttpClientUtil.sendHttpPost(requestURL, param);
    }

    /**
     * 修改密码 (set_pwd)
     */
    @Override
    public String SetPassword(SetPasswordParam param) {

        StringBuilder builder = new StringBuilder();
        builder.append(Const.LIUTUAN_URL);
        builder.append("set_pwd");
        // Uses the same mobile and code keys as UserFastLogin, but with the set_pwd action.
        // newpassword is not added to the URL.
        builder.append("&mobile=").append(encode(param.mobile));
        builder.append("&code=").append(encode(param.code));
        String requestURL = builder.toString();

        return HttpClientUtil.sendHttpPost(requestURL, param);
    }

}
