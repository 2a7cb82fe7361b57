package com.lz.liutuan.android.http.client;

import com.lz.liutuan.android.http.api.IBase;
import com.lz.liutuan.android.http.api.mgr.IOnReceivedHandler;
import com.lz.liutuan.android.http.client.param.AddBindPhoneModel;
import com.lz.liutuan.android.http.client.param.BindPhoneCodeModel;
import com.lz.liutuan.android.http.client.param.CreatePasswordModel;
import com.lz.liutuan.android.http.client.param.DeleteAddressModel;
import com.lz.liutuan.android.http.client.param.DeleteCollectDealModel;
import com.lz.liutuan.android.http.client.param.DeleteOrderModel;
import com.lz.liutuan.android.http.client.param.EditAddressModel;
import com.lz.liutuan.android.http.client.param.FastLoginCodeModel;
import com.lz.liutuan.android.http.client.param.FastLoginModel;
import com.lz.liutuan.android.http.client.param.FindPasswordModel;
import com.lz.liutuan.android.http.client.param.ModifyPasswordModel;
import com.lz.liutuan.android.http.client.param.MyAddressModel;
import com.lz.liutuan.android.http.client.param.OrderPayByUserMoneyModel;
import com.lz.liutuan.android.http.client.param.OrderRefundModel;
import com.lz.liutuan.android.http.client.param.PhoneCodeModel;
import com.lz.liutuan.android.http.client.param.QQLoginModel;
import com.lz.liutuan.android.http.client.param.SetBindPhoneModel;
import com.lz.liutuan.android.http.client.param.SetPasswordModel;
import com.lz.liutuan.android.http.client.param.UserInfoModel;
import com.lz.liutuan.android.http.client.param.UserLoginModel;
import com.lz.liutuan.android.http.client.param.UserRegisterModel;

/**
 * @name IUser
 * @description 用户相关接口(异步)
 */
public interface IUser extends IBase<IUser> {

    /** 用户登录 */
    public void UserLogin(UserLoginModel model, IOnReceivedHandler<String> handler);

    /** 用户注册 */
    public void UserRegister(UserRegisterModel model, IOnReceivedHandler<String> handler);

    /** 获取验证码 */
    public void PhoneCode(PhoneCodeModel model, IOnReceivedHandler<String> handler);

    /** 用户快捷登录 */
    public void UserFastLogin(FastLoginModel model, IOnReceivedHandler<String> handler);

    /** 获取快捷登录验证码 */
    public void FastLoginCode(FastLoginCodeModel model, IOnReceivedHandler<String> handler);

    /** 找回密码验证码 */
    public void FindPasswordCode(FindPasswordModel model, IOnReceivedHandler<String> handler);

    /** 修改密码 */
    public void ModifyPassword(ModifyPasswordModel model, IOnReceivedHandler<String> handler);

    /** 绑定新手机验证码 */
    public void BindPhoneCode(BindPhoneCodeModel model, IOnReceivedHandler<String> handler);

    /** 添加绑定手机号 */
    public void AddBindPhone(AddBindPhoneModel model, IOnReceivedHandler<String> handler);

    /** 设置绑定手机 */
    public void SetBindPhone(SetBindPhoneModel model, IOnReceivedHandler<String> handler);

    /** QQ登录 */
    public void QQLogin(QQLoginModel model, IOnReceivedHandler<String> handler);

    /** 添加或修改地址 */
    public void EditAddress(EditAddressModel model, IOnReceivedHandler<String> handler);

    /** 我的地址列表 */
    public void GetMyAddress(MyAddressModel model, IOnReceivedHandler<String> handler);

    /** 订单退款 */
    public void OrderRefund(OrderRefundModel model, IOnReceivedHandler<String> handler);

    /** 删除地址 */
    public void DeleteAddress(DeleteAddressModel model, IOnReceivedHandler<String> handler);

    /** 删除收藏 */
    public void DeleteCollectDeal(DeleteCollectDealModel model, IOnReceivedHandler<String> handler);

    /** 订单支付(余额支付) */
    public void OrderPayByUserMoney(OrderPayByUserMoneyModel model, IOnReceivedHandler<String> handler);

    /** 获取用户信息 */
    public void GetUserInfo(UserInfoModel model, IOnReceivedHandler<String> handler);

    /** 设置新用户密码 */
    public void CreatePassword(CreatePasswordModel model, IOnReceivedHandler<String> handler);

    /** 删除订单 */
    public void DeleteOrder(DeleteOrderModel model, IOnReceivedHandler<String> handler);

    /** 修改密码 */
    public void SetPassword(SetPasswordModel model, IOnReceivedHandler<String> handler);
}
