package com.lz.liutuan.android.http.service;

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

/**
 * @name IUser
 * @description 用户相关接口
 */
public interface IUser {

    /**
     * 用户登录
     * 
     * @param email
     *            email
     * @param pwd
     *            password
     */
    public String UserLogin(UserLoginParam param);

    /**
     * 用户快捷登录
     * 
     * @param mobile
     *            电话号码
     * @param code
     *            验证码
     */
    public String UserFastLogin(FastLoginParam param);

    /**
     * 用户注册
     * 
     * @param phone
     *            电话号码
     * @param code
     *            验证码
     * @param pwd
     *            密码
     */
    public String UserRegister(UserRegisterParam param);

    /**
     * 获取验证码
     * 
     * @param mobile
     *            电话号码
     */
    public String PhoneCode(PhoneCodeParam param);

    /**
     * 获取快捷登录验证码
     * 
     * @param mobile
     *            电话号码
     * @param is_login
     *            是否登录
     */
    public String FastLoginCode(FastLoginCodeParam param);

    /**
     * 找回密码验证码
     * 
     * @param mobile
     *            电话号码
     * @param verify
     *            验证码
     */
    public String FindPasswordCode(FindPasswordParam param);

    /**
     * 修改密码
     * 
     * @param city_id
     *            城市id
     * @param email
     *            email
     * @param newpassword
     *            新密码
     * @param oldpassword
     *            原密码
     * @param pwd
     *            password
     */
    public String ModifyPassword(ModifyPasswordParam param);

    /**
     * 绑定新手机验证码
     * 
     * @param email
     *            email
     * @param pwd
     *            password
     * @param mobile
     *            新手机
     */
    public String BindPhoneCode(BindPhoneCodelParam param);

    /**
     * 添加绑定手机号
     * 
     * @param email
     *            email
     * @param pwd
     *            password
     * @param code
     *            验证码
     * @param new_mobile
     *            新手机号
     */
    public String AddBindPhone(AddBindPhoneParam param);

    /**
     * 设置绑定手机
     * 
     * @param email
     *            email
     * @param pwd
     *            password
     * @param code
     *            验证码
     * @param new_mobile
     *            新手机号
     * @param old_mobile
     *            旧手机号
     */
    public String SetBindPhone(SetBindPhoneParam param);

    /**
     * QQ登录
     * 
     * @param accessToken
     *            token
     * @param openid
     *            openid
     * @param type
     *            qq,sina
     */
    public String QQLogin(QQLoginParam param);

    /**
     * 添加或修改地址
     * 
     * @param city_id
     *            城市id
     * @param consignee
     *            姓名
     * @param email
     *            email
     * @param pwd
     *            password
     * @param delivery_detail
     *            详细地址
     * @param id
     *            地址id
     * @param phone
     *            电话
     * @param postcode
     *            邮编
     * @param region_lv1
     *            region_lv1
     * @param region_lv2
     *            region_lv2
     * @param region_lv3
     *            region_lv3
     * @param region_lv4
     *            region_lv4
     */
    public String EditAddress(EditAddressParam param);

    /**
     * 我的地址列表
     * 
     * @param city_id
     *            city_id
     * @param email
     *            email
     * @param pwd
     *            password
     */
    public String GetMyAddress(MyAddressParam param);

    /**
     * 订单退款
     * 
     * @param city_id
     *            city_id
     * @param email
     *            email
     * @param pwd
     *            password
     * @param direction
     *            发货或其它
     * @param id
     *            id
     * @param reasons
     *            退款原因
     * @param code
     *            退款码
     */
    public String OrderRefund(OrderRefundParam param);

    /**
     * 删除地址
     * 
     * @param city_id
     *            city_id
     * @param email
     *            email
     * @param pwd
     *            password
     * @param id
     *            地址id
     */
    public String DeleteAddress(DeleteAddressParam param);

    /**
     * 删除收藏
     * 
     * @param email
     *            email
     * @param pwd
     *            password
     * @param id
     *            收藏id
     */
    public String DeleteCollectDeal(DeleteCollectDealParam param);

    /**
     * 订单支付(余额支付)
     * 
     * @param email
     *            email
     * @param pwd
     *            password
     * @param id
     *            订单id
     * @param account_money
     *            使用余额
     */
    public String OrderPayByUserMoney(OrderPayByUserMoneyParam param);

    /**
     * 获取用户信息
     * 
     * @param email
     *            email
     * @param pwd
     *            password
     */
    public String GetUserInfo(UserInfoParam param);

    /**
     * 设置新用户密码
     * 
     * @param newpassword
     *            newpassword
     * @param user_name
     *            email
     */
    public String CreatePassword(CreatePasswordParam param);

    /**
     * 删除订单
     * 
     * @param email
     *            email
     * @param order_id
     *            order_id
     * @param pwd
     *            password
     */
    public String DeleteOrder(DeleteOrderParam param);

    /**
     * 修改密码
     * 
     * @param mobile
     *            mobile
     * @param newpassword
     *            newpassword
     * @param code
     *            验证码
     */
    public String SetPassword(SetPasswordParam param);

}
