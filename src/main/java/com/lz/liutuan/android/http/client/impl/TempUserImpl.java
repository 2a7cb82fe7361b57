/*
 * Exposes the user-account and order operations of the client IUser as callback-style calls by
 * moving each blocking call of the service-layer IUser onto an AsyncTask. Every method follows the
 * same path: return at once when the handler is null; otherwise, on a background thread, turn the
 * client model into its service param with the model's static convert, pass that param to the
 * shared mUser, and give the returned String to ReceiveHandlerExecutor.doHandler. Any Exception on
 * that path is reported through ReceiveHandlerExecutor.doError with the fixed code 65537 instead.
 * The methods return before any work is done and never give the caller a result directly.
 */
package com.lz.liutuan.android.http.client.impl;

import android.os.AsyncTask;

import com.lz.liutuan.android.http.api.mgr.IOnReceivedHandler;
import com.lz.liutuan.android.http.api.mgr.ReceiveHandlerExecutor;
import com.lz.liutuan.android.http.client.IUser;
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
import com.lz.liutuan.android.http.service.impl.UserImpl;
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
 * 用户相关服务
 */
public class TempUserImpl implements IUser
{
    /**
     * One service instance is created with this object and reused by every task it launches. The
     * field is neither final nor private, so code in the same package can replace it, and each
     * task reads it when the task runs, not when it is started.
     */
    com.lz.liutuan.android.http.service.IUser mUser = new UserImpl();

    /**
     * 用户登录
     * @param model
     * @param handler
     */
    @Override
    public void UserLogin(final UserLoginModel model,
                          final IOnReceivedHandler<String> handler)
    {
        // A null handler means nobody can receive the outcome, so the login request is never sent
        // and no task is created; the method just returns.
        if (handler != null)
        {
            // execute() hands the task to AsyncTask's default executor, so this method returns
            // before the network call begins. AsyncTask expects execute() to be called from the
            // main thread. None of the generic types are used: nothing is passed in, no progress
            // is published, and doInBackground returns null.
            new AsyncTask<Object, Void, Void>()
            {
                @Override
                protected Void doInBackground(Object... params)
                {
                    // Conversion, the service call and the handler dispatch share one try block. A
                    // failure in any of the three, including convert rejecting a null or
                    // incomplete model, ends in the same error callback.
                    try
                    {
                        UserLoginParam param = UserLoginModel.convert(model);
                        // This is a blocking call on the worker thread, and the raw String reply
                        // goes to the handler as it is, so the handler must interpret it.
                        String result = mUser.UserLogin(param);
                        // doHandler is invoked on the background thread, not the main thread. If
                        // it throws an Exception, the catch below also runs, so the handler can
                        // receive doError after doHandler.
                        ReceiveHandlerExecutor.doHandler(handler, result);
                    } catch (Exception e)
                    {
                        // Only Exception is caught, so an Error escapes doInBackground. Every
                        // caught failure maps to the same code 65537 and the exception object is
                        // not passed on, so the handler cannot tell a conversion failure from a
                        // service failure.
                        ReceiveHandlerExecutor.doError(handler, 65537);
                    }
                    // The Void result carries nothing; all reporting of the outcome happens
                    // through the handler in the try and catch above.
                    return null;
                }
            }.execute();
        }
    }

    /**
     * 用户注册
     * @param model
     * @param handler
     */
    @Override
    public void UserRegister(final UserRegisterModel model,
                             final IOnReceivedHandler<String> handler)
    {
        // As with login, a null handler stops registration before any work, so a registration
        // without a listener is never submitted.
        if (handler != null)
        {
            new AsyncTask<Object, Void, Void>()
            {
                @Override
                protected Void doInBackground(Object... params)
                {
                    try
                    {
                        // UserRegisterModel.convert runs inside the worker thread, so the cost of
                        // building UserRegisterParam stays off the caller's thread, and any
                        // failure of that conversion is reported as code 65537.
                        UserRegisterParam param = UserRegisterModel.convert(model);
                        String result = mUser.UserRegister(param);
                        ReceiveHandlerExecutor.doHandler(handler, result);
                    } catch (Exception e)
                    {
                        ReceiveHandlerExecutor.doError(handler, 65537);
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * 发送手机验证码
     * @param model
     * @param handler
     */
    @Override
    public void PhoneCode(final PhoneCodeModel model,
                          final IOnReceivedHandler<String> handler)
    {
        // Without a handler the verification-code request is never made, so this method cannot be
        // used to send a code without listening for the result.
        if (handler != null)
        {
            new AsyncTask<Object, Void, Void>()
            {
                @Override
                protected Void doInBackground(Object... params)
                {
                    try
                    {
                        PhoneCodeParam param = PhoneCodeModel.convert(model);
                        String result = mUser.PhoneCode(param);
                        // Whether the code was actually sent is known only from this string,
                        // because the method itself returns nothing.
                        ReceiveHandlerExecutor.doHandler(handler, result);
                    } catch (Exception e)
                    {
                        ReceiveHandlerExecutor.doError(handler, 65537);
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * 快速登录
     * @param model
     * @param handler
     */
    @Override
    public void UserFastLogin(final FastLoginModel model,
                              final IOnReceivedHandler<String> handler)
    {
        // Each call builds a fresh AsyncTask because an AsyncTask instance can be executed only
        // once. Repeated fast-login attempts therefore each get their own task and their own
        // callback.
        if (handler != null)
        {
            new AsyncTask<Object, Void, Void>()
            {
                @Override
                protected Void doInBackground(Object... params)
                {
                    try
                    {
                        // The model's static convert bridges the client-side FastLoginModel to the
                        // service-side FastLoginParam that mUser.UserFastLogin accepts.
                        FastLoginParam param = FastLoginModel.convert(model);
                        String result = mUser.UserFastLogin(param);
                        ReceiveHandlerExecutor.doHandler(handler, result);
                    } catch (Exception e)
                    {
                        ReceiveHandlerExecutor.doError(handler, 65537);
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * 快速登录获取验证码
     * @param model
     * @param handler
     */
    @Override
    public void FastLoginCode(final FastLoginCodeModel model,
                              final IOnReceivedHandler<String> handler)
    {
        // The same null-handler guard applies: with no handler, no fast-login code is requested.
        if (handler != null)
        {
            new AsyncTask<Object, Void, Void>()
            {
                @Override
                protected Void doInBackground(Object... params)
                {
                    try
                    {
                        FastLoginCodeParam param = FastLoginCodeModel.convert(model);
                        String result = mUser.FastLoginCode(param);
                        // The reply to the code request reaches the handler unchanged; the later
                        // login goes through UserFastLogin as a separate call.
                        ReceiveHandlerExecutor.doHandler(handler, result);
                    } catch (Exception e)
                    {
                        ReceiveHandlerExecutor.doError(handler, 65537);
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * 找回密码获取验证码
     * @param model
     * @param handler
     */
    @Override
    public void FindPasswordCode(final FindPasswordModel model,
                                 final IOnReceivedHandler<String> handler)
    {
        // A null handler skips the password-recovery code request entirely.
        if (handler != null)
        {
            new AsyncTask<Object, Void, Void>()
            {
                @Override
                protected Void doInBackground(Object... params)
                {
                    try
                    {
                        // The types here are FindPasswordModel and FindPasswordParam, without Code
                        // in their names, and they feed mUser.FindPasswordCode. Match types by the
                        // convert call, not by the method name.
                        FindPasswordParam param = FindPasswordModel.convert(model);
                        String result = mUser.FindPasswordCode(param);
                        ReceiveHandlerExecutor.doHandler(handler, result);
                    } catch (Exception e)
                    {
                        ReceiveHandlerExecutor.doError(handler, 65537);
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * 修改密码
     * @param model
     * @param handler
     */
    @Override
    public void ModifyPassword(final ModifyPasswordModel model,
                               final IOnReceivedHandler<String> handler)
    {
        // With no handler the password change is not attempted, so the stored password stays as it
        // was.
        if (handler != null)
        {
            new AsyncTask<Object, Void, Void>()
            {
                @Override
                protected Void doInBackground(Object... params)
                {
                    try
                    {
                        ModifyPasswordParam param = ModifyPasswordModel.convert(model);
                        String result = mUser.ModifyPassword(param);
                        // The handler is the only channel for the outcome of a password change;
                        // the caller must wait for doHandler or doError.
                        ReceiveHandlerExecutor.doHandler(handler, result);
                    } catch (Exception e)
                    {
                        ReceiveHandlerExecutor.doError(handler, 65537);
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * 绑定手机号获取验证码
     * @param model
     * @param handler
     */
    @Override
    public void BindPhoneCode(final BindPhoneCodeModel model,
                              final IOnReceivedHandler<String> handler)
    {
        // A null handler means no code is requested for binding a phone.
        if (handler != null)
        {
            new AsyncTask<Object, Void, Void>()
            {
                @Override
                protected Void doInBackground(Object... params)
                {
                    try
                    {
                        // BindPhoneCodeModel.convert returns a BindPhoneCodelParam, the
                        // service-side type spelled as it stands, which mUser.BindPhoneCode
                        // expects.
                        BindPhoneCodelParam param = BindPhoneCodeModel.convert(model);
                        String result = mUser.BindPhoneCode(param);
                        ReceiveHandlerExecutor.doHandler(handler, result);
                    } catch (Exception e)
                    {
                        ReceiveHandlerExecutor.doError(handler, 65537);
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * 添加绑定手机号
     * @param model
     * @param handler
     */
    @Override
    public void AddBindPhone(final AddBindPhoneModel model,
                             final IOnReceivedHandler<String> handler)
    {
        // The binding request is skipped completely when no handler is supplied.
        if (handler != null)
        {
            new AsyncTask<Object, Void, Void>()
            {
                @Override
                protected Void doInBackground(Object... params)
                {
                    try
                    {
                        AddBindPhoneParam param = AddBindPhoneModel.convert(model);
                        // mUser.AddBindPhone is reached only after conversion succeeds; a convert
                        // failure sends 65537 without contacting the service.
                        String result = mUser.AddBindPhone(param);
                        ReceiveHandlerExecutor.doHandler(handler, result);
                    } catch (Exception e)
                    {
                        ReceiveHandlerExecutor.doError(handler, 65537);
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * 设置绑定手机号信息
     * @param model
     * @param handler
     */
    @Override
    public void SetBindPhone(final SetBindPhoneModel model,
                             final IOnReceivedHandler<String> handler)
    {
        // As in the other methods, nothing happens for a null handler.
        if (handler != null)
        {
            new AsyncTask<Object, Void, Void>()
            {
                @Override
                protected Void doInBackground(Object... params)
                {
                    try
                    {
                        SetBindPhoneParam param = SetBindPhoneModel.convert(model);
                        String result = mUser.SetBindPhone(param);
                        // The reply from SetBindPhone is passed through unread; any success or
                        // failure flag inside it is for the handler to check.
                        ReceiveHandlerExecutor.doHandler(handler, result);
                    } catch (Exception e)
                    {
                        ReceiveHandlerExecutor.doError(handler, 65537);
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * QQ登录
     * @param model
     * @param handler
     */
    @Override
    public void QQLogin(final QQLoginModel model,
                        final IOnReceivedHandler<String> handler)
    {
        // With no handler the QQ login is never started.
        if (handler != null)
        {
            new AsyncTask<Object, Void, Void>()
            {
                @Override
                protected Void doInBackground(Object... params)
                {
                    try
                    {
                        // QQLoginModel.convert produces the QQLoginParam for mUser.QQLogin; a
                        // problem in the model shows up only as error code 65537.
                        QQLoginParam param = QQLoginModel.convert(model);
                        String result = mUser.QQLogin(param);
                        ReceiveHandlerExecutor.doHandler(handler, result);
                    } catch (Exception e)
                    {
                        ReceiveHandlerExecutor.doError(handler, 65537);
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * 提交地址信息
     * @param model
     * @param handler
     */
    @Override
    public void EditAddress(final EditAddressModel model,
                            final IOnReceivedHandler<String> handler)
    {
        // A null handler means the address is not submitted.
        if (handler != null)
        {
            new AsyncTask<Object, Void, Void>()
            {
                @Override
                protected Void doInBackground(Object... params)
                {
                    try
                    {
                        EditAddressParam param = EditAddressModel.convert(model);
                        // The service reply to the address edit is returned as a String; this
                        // class keeps no local copy of addresses.
                        String result = mUser.EditAddress(param);
                        ReceiveHandlerExecutor.doHandler(handler, result);
                    } catch (Exception e)
                    {
                        ReceiveHandlerExecutor.doError(handler, 65537);
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * 获取地址信息
     * @param model
     * @param handler
     */
    @Override
    public void GetMyAddress(final MyAddressModel model,
                             final IOnReceivedHandler<String> handler)
    {
        // A null handler skips the address lookup, since there is nowhere to deliver the list.
        if (handler != null)
        {
            new AsyncTask<Object, Void, Void>()
            {
                @Override
                protected Void doInBackground(Object... params)
                {
                    try
                    {
                        MyAddressParam param = MyAddressModel.convert(model);
                        String result = mUser.GetMyAddress(param);
                        // The address data arrives inside the result string; parsing it is left to
                        // the handler.
                        ReceiveHandlerExecutor.doHandler(handler, result);
                    } catch (Exception e)
                    {
                        ReceiveHandlerExecutor.doError(handler, 65537);
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * 退款
     * @param model
     * @param handler
     */
    @Override
    public void OrderRefund(final OrderRefundModel model,
                            final IOnReceivedHandler<String> handler)
    {
        // No refund request is issued when the handler is null.
        if (handler != null)
        {
            new AsyncTask<Object, Void, Void>()
            {
                @Override
                protected Void doInBackground(Object... params)
                {
                    try
                    {
                        OrderRefundParam param = OrderRefundModel.convert(model);
                        String result = mUser.OrderRefund(param);
                        // The refund call runs once per invocation with no retry; a thrown
                        // Exception becomes error code 65537.
                        ReceiveHandlerExecutor.doHandler(handler, result);
                    } catch (Exception e)
                    {
                        ReceiveHandlerExecutor.doError(handler, 65537);
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * 删除地址信息
     * @param model
     * @param handler
     */
    @Override
    public void DeleteAddress(final DeleteAddressModel model,
                              final IOnReceivedHandler<String> handler)
    {
        // A null handler means no address is deleted.
        if (handler != null)
        {
            new AsyncTask<Object, Void, Void>()
            {
                @Override
                protected Void doInBackground(Object... params)
                {
                    try
                    {
                        DeleteAddressParam param = DeleteAddressModel.convert(model);
                        String result = mUser.DeleteAddress(param);
                        // Deletion succeeds or fails as the service reports in the result string;
                        // this method does not change any local state.
                        ReceiveHandlerExecutor.doHandler(handler, result);
                    } catch (Exception e)
                    {
                        ReceiveHandlerExecutor.doError(handler, 65537);
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * 删除收藏的团购
     * @param model
     * @param handler
     */
    @Override
    public void DeleteCollectDeal(final DeleteCollectDealModel model,
                                  final IOnReceivedHandler<String> handler)
    {
        // The collected-deal removal is skipped when no handler is given.
        if (handler != null)
        {
            new AsyncTask<Object, Void, Void>()
            {
                @Override
                protected Void doInBackground(Object... params)
                {
                    try
                    {
                        DeleteCollectDealParam param = DeleteCollectDealModel.convert(model);
                        String result = mUser.DeleteCollectDeal(param);
                        // DeleteCollectDealParam built by convert is the only input
                        // mUser.DeleteCollectDeal receives here.
                        ReceiveHandlerExecutor.doHandler(handler, result);
                    } catch (Exception e)
                    {
                        ReceiveHandlerExecutor.doError(handler, 65537);
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * 使用余额支付订单
     * @param model
     * @param handler
     */
    @Override
    public void OrderPayByUserMoney(final OrderPayByUserMoneyModel model,
                                    final IOnReceivedHandler<String> handler)
    {
        // A null handler means the balance payment is never attempted.
        if (handler != null)
        {
            new AsyncTask<Object, Void, Void>()
            {
                @Override
                protected Void doInBackground(Object... params)
                {
                    try
                    {
                        OrderPayByUserMoneyParam param = OrderPayByUserMoneyModel.convert(model);
                        String result = mUser.OrderPayByUserMoney(param);
                        // The payment reply is handed over as it is; the handler must read it to
                        // learn whether the order was paid.
                        ReceiveHandlerExecutor.doHandler(handler, result);
                    } catch (Exception e)
                    {
                        ReceiveHandlerExecutor.doError(handler, 65537);
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * 获取用户信息
     * @param model
     * @param handler
     */
    @Override
    public void GetUserInfo(final UserInfoModel model,
                            final IOnReceivedHandler<String> handler)
    {
        // User info is fetched only when a handler exists to receive it.
        if (handler != null)
        {
            new AsyncTask<Object, Void, Void>()
            {
                @Override
                protected Void doInBackground(Object... params)
                {
                    try
                    {
                        UserInfoParam param = UserInfoModel.convert(model);
                        String result = mUser.GetUserInfo(param);
                        // Each call fetches fresh data through mUser; nothing is cached between
                        // calls.
                        ReceiveHandlerExecutor.doHandler(handler, result);
                    } catch (Exception e)
                    {
                        ReceiveHandlerExecutor.doError(handler, 65537);
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * 创建密码
     * @param model
     * @param handler
     */
    @Override
    public void CreatePassword(final CreatePasswordModel model,
                               final IOnReceivedHandler<String> handler)
    {
        // A null handler means no password is created.
        if (handler != null)
        {
            new AsyncTask<Object, Void, Void>()
            {
                @Override
                protected Void doInBackground(Object... params)
                {
                    try
                    {
                        CreatePasswordParam param = CreatePasswordModel.convert(model);
                        String result = mUser.CreatePassword(param);
                        // The outcome of creating a password reaches the caller only through
                        // doHandler or doError.
                        ReceiveHandlerExecutor.doHandler(handler, result);
                    } catch (Exception e)
                    {
                        ReceiveHandlerExecutor.doError(handler, 65537);
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * 删除订单
     * @param model
     * @param handler
     */
    @Override
    public void DeleteOrder(final DeleteOrderModel model,
                            final IOnReceivedHandler<String> handler)
    {
        // Order deletion is skipped entirely for a null handler.
        if (handler != null)
        {
            new AsyncTask<Object, Void, Void>()
            {
                @Override
                protected Void doInBackground(Object... params)
                {
                    try
                    {
                        DeleteOrderParam param = DeleteOrderModel.convert(model);
                        String result = mUser.DeleteOrder(param);
                        // mUser.DeleteOrder returns a String that is forwarded without checks, so
                        // the handler decides what counts as success.
                        ReceiveHandlerExecutor.doHandler(handler, result);
                    } catch (Exception e)
                    {
                        ReceiveHandlerExecutor.doError(handler, 65537);
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * 设置密码
     * @param model
     * @param handler
     */
    @Override
    public void SetPassword(final SetPasswordModel model,
                            final IOnReceivedHandler<String> handler)
    {
        // As in every other method, a null handler prevents the request and the task.
        if (handler != null)
        {
            new AsyncTask<Object, Void, Void>()
            {
                @Override
                protected Void doInBackground(Object... params)
                {
                    try
                    {
                        SetPasswordParam param = SetPasswordModel.convert(model);
                        String result = mUser.SetPassword(param);
                        ReceiveHandlerExecutor.doHandler(handler, result);
                    } catch (Exception e)
                    {
                        // A failure in SetPasswordModel.convert or in mUser.SetPassword is
                        // reported with the same code 65537 as every other failure in this class.
                        ReceiveHandlerExecutor.doError(handler, 65537);
                    }
                    return null;
                }
            }.execute();
        }
    }
}
