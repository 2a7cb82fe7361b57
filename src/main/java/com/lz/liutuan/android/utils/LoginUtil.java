/*
 * Keeps the signed-in user's account data in one private SharedPreferences file named by
 * LOGIN_INFO, under the key constants declared below. Every read and write first calls instance,
 * which lazily caches the file handle in a static field, so callers need no separate setup step.
 * writeLoginInfo stores the whole record at once, and logout calls it with blank values. The
 * single-field writers read every stored value back through the getters and write the record again
 * with one field replaced. isLogin treats the user as signed in when the stored guid is non-empty.
 */
package com.lz.liutuan.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.DecimalFormat;

/**
 * @Description 登录信息的本地存储操作
 */
public class LoginUtil {

    /**
     * Name of the preferences file; every key below is stored in it.
     */
    private static final String LOGIN_INFO="login_info";

    /**
     * Keys for each stored field. The getters and every writer must use the same constant for a
     * field, or a rewrite creates a separate entry instead of replacing the old one.
     */
    public static final String LOGIN_GUID = "login_guid";
    public static final String LOGIN_USERNAME = "login_username";
    public static final String LOGIN_PASSWORD = "login_password";
    public static final String LOGIN_USEREMAIL = "login_useremail";
    public static final String USER_MOBLILE = "user_mobile";
    public static final String LOGIN_EMAIL = "login_email";

    /**
     * USER_MONEY holds a string already formatted by writeLoginInfo. The counts from COLLECT_COUNT
     * on are stored with putInt and read with getInt, so they must not be read as strings.
     */
    public static final String USER_MONEY = "user_money";
    public static final String USER_MONEY_format = "user_money_format";
    public static final String COLLECT_COUNT = "collect_count";
    public static final String COUPON_COUNT = "coupon_count";

    public static final String PAID_COUNT = "paid_count";
    public static final String UNPAID_COUNT = "unpaid_count";
    public static final String NO_RATE_COUNT = "no_rate_count";
    public static final String Refund_count="refund_count";

    /**
     * 全局参数文件句柄
     */
    private static SharedPreferences preference;

    /**
     * The handle is cached only on the first call. Later calls keep it even when given a different
     * Context.
     */
    public static void instance(Context context){
        if (preference == null){//获取参数文件的句柄
            preference=context.getSharedPreferences(LOGIN_INFO, Context.MODE_PRIVATE);
        }
    }

    public static boolean isLogin(Context context){
        // getUserGuid returns null when the key is absent, and logout stores an empty string. Both
        // a fresh install and a logged-out user therefore count as not logged in.
        if(TextUtils.isEmpty(getUserGuid(context))){
            return false;
        }
        return true;
    }

    /**
     * 用户登出
     *
     * @param context
     */
    public static boolean logout(Context context) {
        // Overwrites every field with a blank value rather than removing keys. The empty guid
        // makes isLogin false. Money becomes "0.0" because the passed "0.0" is not above zero, so
        // the default is kept. All counts become 0. Always returns false.
        writeLoginInfo(context, "", "", "", "", "", "0.0", "",0,"",0,0,0,0,0);
        return false;
    }
    /**
     * 写入登录信息
     *
     * @param context
     * @param uid
     * @param user_name
     * @param email
     * @param user_money
     */
    public static void writeLoginInfo(Context context, String uid,
            String user_name,String password, String user_email, String email,
            String user_money,String user_money_format,int collect_count ,String user_mobile,int coupon_count,
              int no_rate_count ,int unpaid_count ,int paid_count,int refund_count) {

        // Must run before preference is used, since the handle is still null on the first call in
        // a process.
        instance(context);

        SharedPreferences.Editor ed = preference.edit();// 获取编辑器
        ed.putString(LOGIN_GUID, uid);
        ed.putString(LoginUtil.LOGIN_USERNAME, user_name);
        ed.putString(LoginUtil.LOGIN_PASSWORD, password);
        ed.putString(LoginUtil.LOGIN_USEREMAIL, user_email);
        ed.putString(LoginUtil.LOGIN_EMAIL, email);
        // The pattern "#.0" keeps one decimal and drops a zero integer part: 12.345 becomes "12.3"
        // and 0.5 becomes ".5".
        DecimalFormat df=new DecimalFormat("#.0");
        String money ="0.0";
        // Only positive, parsable amounts are formatted. The literal "null", an empty string, zero
        // or a negative amount all store "0.0". A non-numeric string makes parseDouble throw
        // NumberFormatException before commit, so nothing is written.
        if(!user_money.equals("null")&&!TextUtils.isEmpty(user_money)){
            double vals =Double.parseDouble(user_money);
            if(vals>0){
                money =df.format(vals);
            }
        }
        ed.putString(LoginUtil.USER_MONEY, money);
        ed.putString(LoginUtil.USER_MONEY_format, user_money_format);
        ed.putInt(LoginUtil.COLLECT_COUNT, collect_count);
        ed.putString(LoginUtil.USER_MOBLILE, user_mobile);
        ed.putInt(LoginUtil.COUPON_COUNT, coupon_count);
        ed.putInt(LoginUtil.NO_RATE_COUNT, no_rate_count);
        ed.putInt(LoginUtil.UNPAID_COUNT, unpaid_count);
        ed.putInt(LoginUtil.PAID_COUNT, paid_count);
        ed.putInt(LoginUtil.Refund_count, refund_count);
        // commit writes to storage synchronously, so a read right after this call sees the new
        // values.
        ed.commit();
    }

    /**
     * Rewrites the whole record, read back through the getters, with only the collect count
     * replaced. Money is copied as stored and not reformatted. Fields that were never written come
     * back as the getters' defaults (empty string, null or 0) and are passed to the editor
     * unchanged.
     */
    public static void writeCollectCount(Context context, int collect_count) {
        instance(context);
        SharedPreferences.Editor ed = preference.edit();// 获取编辑器
        ed.putString(LoginUtil.LOGIN_GUID, LoginUtil.getUserGuid(context));
        ed.putString(LoginUtil.LOGIN_USERNAME, LoginUtil.getUserName(context));
        ed.putString(LoginUtil.LOGIN_PASSWORD, LoginUtil.getUserPassword(context));
        ed.putString(LoginUtil.LOGIN_USEREMAIL, LoginUtil.getUserEmail(context));
        ed.putString(LoginUtil.LOGIN_EMAIL, LoginUtil.getEmail(context));
        ed.putString(LoginUtil.USER_MONEY, LoginUtil.getUserMoney(context));
        ed.putString(LoginUtil.USER_MONEY_format, LoginUtil.getUserMoneyFormat(context));
        ed.putInt(LoginUtil.COLLECT_COUNT, collect_count);
        ed.putString(LoginUtil.USER_MOBLILE, LoginUtil.getUserMobile(context));
        ed.putInt(LoginUtil.COUPON_COUNT, LoginUtil.getCouponCount(context));
        ed.putInt(LoginUtil.NO_RATE_COUNT, LoginUtil.getNoRateCount(context));
        ed.putInt(LoginUtil.UNPAID_COUNT, LoginUtil.getNoPaidCount(context));
        ed.putInt(LoginUtil.PAID_COUNT, LoginUtil.getPaidCount(context));
        ed.putInt(LoginUtil.Refund_count, LoginUtil.getRefundCount(context));
        ed.commit();
    }

    /**
     * Same rewrite pattern as writeCollectCount, replacing only the mobile number.
     */
    public static void writeUserMiblie(Context context, String mobile) {
        instance(context);
        SharedPreferences.Editor ed = preference.edit();// 获取编辑器
        ed.putString(LoginUtil.LOGIN_GUID, LoginUtil.getUserGuid(context));
        ed.putString(LoginUtil.LOGIN_USERNAME, LoginUtil.getUserName(context));
        ed.putString(LoginUtil.LOGIN_PASSWORD, LoginUtil.getUserPassword(context));
        ed.putString(LoginUtil.LOGIN_USEREMAIL, LoginUtil.getUserEmail(context));
        ed.putString(LoginUtil.LOGIN_EMAIL, LoginUtil.getEmail(context));
        ed.putString(LoginUtil.USER_MONEY, LoginUtil.getUserMoney(context));
        ed.putString(LoginUtil.USER_MONEY_format, LoginUtil.getUserMoneyFormat(context));
        ed.putInt(LoginUtil.COLLECT_COUNT, LoginUtil.getCollectCount(context));
        ed.putString(LoginUtil.USER_MOBLILE, mobile);
        ed.putInt(LoginUtil.COUPON_COUNT, LoginUtil.getCouponCount(context));
        ed.putInt(LoginUtil.NO_RATE_COUNT, LoginUtil.getNoRateCount(context));
        ed.putInt(LoginUtil.UNPAID_COUNT, LoginUtil.getNoPaidCount(context));
        ed.putInt(LoginUtil.PAID_COUNT, LoginUtil.getPaidCount(context));
        ed.putInt(LoginUtil.Refund_count, LoginUtil.getRefundCount(context));
        ed.commit();
    }

    /**
     * Same rewrite pattern as writeCollectCount, replacing only the stored password.
     */
    public static void writeUserPassword(Context context, String password) {
        instance(context);
        SharedPreferences.Editor ed = preference.edit();// 获取编辑器
        ed.putString(LoginUtil.LOGIN_GUID, LoginUtil.getUserGuid(context));
        ed.putString(LoginUtil.LOGIN_USERNAME, LoginUtil.getUserName(context));
        ed.putString(LoginUtil.LOGIN_PASSWORD, password);
        ed.putString(LoginUtil.LOGIN_USEREMAIL, LoginUtil.getUserEmail(context));
        ed.putString(LoginUtil.LOGIN_EMAIL, LoginUtil.getEmail(context));
        ed.putString(LoginUtil.USER_MONEY, LoginUtil.getUserMoney(context));
        ed.putString(LoginUtil.USER_MONEY_format, LoginUtil.getUserMoneyFormat(context));
        ed.putInt(LoginUtil.COLLECT_COUNT, LoginUtil.getCollectCount(context));
        ed.putString(LoginUtil.USER_MOBLILE, LoginUtil.getUserMobile(context));
        ed.putInt(LoginUtil.COUPON_COUNT, LoginUtil.getCouponCount(context));
        ed.putInt(LoginUtil.NO_RATE_COUNT, LoginUtil.getNoRateCount(context));
        ed.putInt(LoginUtil.UNPAID_COUNT, LoginUtil.getNoPaidCount(context));
        ed.putInt(LoginUtil.PAID_COUNT, LoginUtil.getPaidCount(context));
        ed.putInt(LoginUtil.Refund_count, LoginUtil.getRefundCount(context));
        ed.commit();
    }

    /**
     * 获取用户名
     *
     * @return
     */
    public static String getUserName(Context context) {
        instance(context);
        String username = "";
        // An absent key yields "" for the name, password and mobile. getUserGuid, the email
        // getters and the money getters yield null in the same case, so callers must handle both.
        if (preference.contains(LOGIN_USERNAME)) {
            username = preference.getString(LOGIN_USERNAME, null);
        }
        return username;
    }
    /**
     * 获取用户密码
     *
     * @return
     */
    public static String getUserPassword(Context context) {
        instance(context);
        String password = "";
        if (preference.contains(LOGIN_PASSWORD)) {
            password = preference.getString(LOGIN_PASSWORD, null);
        }
        return password;
    }
    /**
     * 获取用户绑定的手机号
     *
     * @return
     */
    public static String getUserMobile(Context context) {
        instance(context);
        String mobile = "";
        if (preference.contains(USER_MOBLILE)) {
            mobile = preference.getString(USER_MOBLILE, null);
        }
        return mobile;
    }
    /**
     * 获取用户唯一标识
     *
     * @return
     */
    public static String getUserGuid(Context context) {
        instance(context);
        // Starts as null, not "", so an absent guid returns null. isLogin relies on
        // TextUtils.isEmpty covering both null and "".
        String user_guid = null;
        if (preference.contains(LOGIN_GUID)) {
            user_guid = preference.getString(LOGIN_GUID, null);
        }
        return user_guid;
    }

    /**
     * 获取登录邮箱
     *
     * @return
     */
    public static String getUserEmail(Context context) {
        instance(context);
        String email = null;
        if (preference.contains(LOGIN_USEREMAIL)) {
            email = preference.getString(LOGIN_USEREMAIL, null);
        }
        return email;
    }

    /**
     * 获取邮箱
     *
     * @return
     */
    public static String getEmail(Context context) {
        instance(context);
        String email = null;
        if (preference.contains(LOGIN_EMAIL)) {
            email = preference.getString(LOGIN_EMAIL, null);
        }
        return email;
    }

    public static String getUserMoney(Context context) {
        instance(context);
        String user_money = null;
        if (preference.contains(USER_MONEY)) {
            user_money = preference.getString(USER_MONEY, null);
        }
        return user_money;
    }
    public static String getUserMoneyFormat(Context context) {
        instance(context);
        String user_format = null;
        if (preference.contains(USER_MONEY_format)) {
            user_format = preference.getString(USER_MONEY_format, null);
        }
        return user_format;
    }
    /**
     * 获取收藏数量
     *
     * @return
     */
    public static int getCollectCount(Context context) {
        instance(context);
        // Counts default to 0 when absent, the same value logout writes. Callers therefore cannot
        // tell a logged-out user from one with no entries.
        int collect_count = 0;
        if (preference.contains(COLLECT_COUNT)) {
            collect_count = preference.getInt(COLLECT_COUNT, 0);
        }
        return collect_count;
    }

    /**
     * 获取优惠券数量
     *
     * @return
     */
    public static int getCouponCount(Context context) {
        instance(context);
        int coupon_count = 0;
        if (preference.contains(COUPON_COUNT)) {
            coupon_count = preference.getInt(COUPON_COUNT, 0);
        }
        return coupon_count;
    }

    /**
     * 获取需要评论的订单数量
     *
     * @return
     */
    public static int getNoRateCount(Context context) {
        instance(context);
        int no_rate_count = 0;
        if (preference.contains(NO_RATE_COUNT)) {
            no_rate_count = preference.getInt(NO_RATE_COUNT, 0);
        }
        return no_rate_count;
    }
    /**
     * 获取待消费的订单数量
     *
     * @return
     */
    public static int getNoPaidCount(Context context) {
        // Reads UNPAID_COUNT, which writeLoginInfo fills from its unpaid_count argument.
        instance(context);
        int unpaid_count = 0;
        if (preference.contains(UNPAID_COUNT)) {
            unpaid_count = preference.getInt(UNPAID_COUNT, 0);
        }
        return unpaid_count;
    }
    /**
     * 获取消费过的的订单数量  历史订单量
     *
     * @return
     */
    public static int getPaidCount(Context context) {
        instance(context);
        int paid_count = 0;
        if (preference.contains(PAID_COUNT)) {
            paid_count = preference.getInt(PAID_COUNT, 0);
        }
        return paid_count;
    }
    /**
     * 获取申请退款的订单数量  退款个数
     *
     * @return
     */
    public static int getRefundCount(Context context) {
        instance(context);
        int refund_count = 0;
        // The constant Refund_count holds "refund_count". Every writer uses that same constant, so
        // reads and writes match.
        if (preference.contains(Refund_count)) {
            refund_count = preference.getInt(Refund_count, 0);
        }
        return refund_count;
    }

}
