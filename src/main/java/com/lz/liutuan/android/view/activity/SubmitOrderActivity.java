/*
 * Order-submission screen for one deal: it reads the deal id, name and unit price from the bundle
 * built by createIntent, lets the user change the quantity with plus and minus buttons or by
 * typing, and keeps the total price in step. A phone number is required; a stored 11-digit number
 * is shown masked, otherwise an input box is shown. Commit validates the input and sends an
 * add_order request through IShop; mHandler receives the raw JSON, and setData parses it and on
 * success opens ConfirmOrderActivity. The fields count, priceByOne and payprice are shared by the
 * click handler, the text watcher and setPrice.
 */
package com.lz.liutuan.android.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.http.api.mgr.EngineITF;
import com.lz.liutuan.android.http.api.mgr.OnReceivedHandler;
import com.lz.liutuan.android.http.client.IShop;
import com.lz.liutuan.android.http.client.param.SubmitOrderModel;
import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.utils.PriceMaths;
import com.lz.liutuan.android.utils.Util;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SubmitOrderActivity extends Activity implements View.OnClickListener {

    /**
     * Key of the inner bundle in the launching Intent; createIntent and getIntentData must use
     * this same key and the ID, NAME and PRICE keys below.
     */
    private static String BundleName = "SubmitOrder";

    private static String ID = "ID";
    private static String NAME = "NAME";
    private static String PRICE = "PRICE";

    private IShop mShop = EngineITF.get(IShop.class);

    private Button btn_jia, btn_jian, btn_commit;

    private EditText ed_count, ed_phone;

    private TextView tv_name, tv_price, tv_totol_price, tv_title, tv_phone;

    private LinearLayout layout_back, layout_bind_phone, layout_eidt_phone;
    private RelativeLayout layout_phone;

    private AlertDialog loadingDialog = null;

    /**
     * Quantity ordered; starts at 1, is changed by the plus and minus buttons and by
     * CountChangedListener, and is read by setPrice and getData.
     */
    private int count = 1;
    /**
     * Unit price parsed in initView; payprice holds priceByOne times count and is recomputed by
     * setPrice.
     */
    private BigDecimal priceByOne = PriceMaths.build("0");
    private BigDecimal payprice = PriceMaths.build("0");

    /**
     * Callback for the order request: a non-null body goes to setData, and a null body shows the
     * message for the error code; the loading dialog is dismissed in both cases.
     */
    OnReceivedHandler<String> mHandler = new OnReceivedHandler<String>() {
        @Override
        public void onReceived(String data, int error) {
            if (data != null) {
                Log.e("requestResult", "request data = " + data);
                setData(data);
            } else {
                Util.myToast(SubmitOrderActivity.this, Util.getErrorMsg(error));
            }

            if (loadingDialog != null)
                loadingDialog.dismiss();
        }
    };

    /**
     * Deal data filled by getIntentData; these defaults remain when the Intent carries no bundle.
     */
    private long id = 0;
    private String name = "";
    private String price = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_order);
        // Intent data must be read before initView, which displays the name and price.
        getIntentData();
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("提交订单");

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(name);

        layout_eidt_phone = (LinearLayout) findViewById(R.id.layout_eidt_phone);
        layout_bind_phone = (LinearLayout) findViewById(R.id.layout_bind_phone);

        // An empty price is treated as 0 so the BigDecimal can still be built; for example, price
        // "12.5" gives a unit price of 12.5.
        priceByOne = PriceMaths.build(TextUtils.isEmpty(price) ? "0" : price);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_totol_price = (TextView) findViewById(R.id.tv_totol_price);

        // Both labels start with the raw price text; setPrice then overwrites the total with the
        // computed payprice.
        tv_price.setText(price + "元");
        tv_totol_price.setText(price + "元");

        setPrice();

        tv_phone = (TextView) findViewById(R.id.tv_phone);
        String mobile = LoginUtil.getUserMobile(this);
        // An 11-digit number keeps characters 0-2 and 7-10, with the middle four replaced by ****,
        // and the bound-phone row is shown; any other length, including empty, shows the edit box
        // for typing a number.
        if (mobile.length() == 11) {
            mobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
            layout_eidt_phone.setVisibility(View.GONE);
            layout_bind_phone.setVisibility(View.VISIBLE);
        } else {
            layout_bind_phone.setVisibility(View.GONE);
            layout_eidt_phone.setVisibility(View.VISIBLE);
        }
        tv_phone.setText(mobile);
        ed_count = (EditText) findViewById(R.id.ed_count);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        // The watcher keeps count and the total in step when the user types a quantity directly.
        ed_count.addTextChangedListener(new CountChangedListener());

        layout_phone = (RelativeLayout) findViewById(R.id.layout_phone);
        layout_phone.setOnClickListener(this);

        btn_jia = (Button) findViewById(R.id.btn_jia);
        btn_jia.setOnClickListener(this);

        btn_jian = (Button) findViewById(R.id.btn_jian);
        btn_jian.setOnClickListener(this);

        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);

        // The dialog is created once here and reused: getData shows it before a request and
        // mHandler dismisses it.
        loadingDialog = Util.showSystemLoadingDialog(SubmitOrderActivity.this, "订单提交中...");
    }

    /**
     * 请求订单提交接口
     */
    private void getData() {
        // The order is sent only when a mobile or Wi-Fi connection is reported; otherwise the
        // no-network message is shown and the dialog is hidden.
        if (Util.isNetworkConnected(this) || Util.isWifiConnected(this)) {

            if (count < 1) {
                Util.myToast(this, "数量不能少于1");
                return;
            }

            // The typed number is checked only when no mobile is stored for the user; a stored
            // number is used as it is.
            if (TextUtils.isEmpty(LoginUtil.getUserMobile(this))) {
                if (!Util.isMobile(ed_phone.getText().toString())) {
                    Util.myToast(this, "请输入正确的手机号码。");
                    return;
                }
            }
            if (loadingDialog != null)
                loadingDialog.show();

            // The request carries the stored user name and password with the deal id, the quantity
            // and a phone number chosen by the same rule as the check above.
            SubmitOrderModel model = new SubmitOrderModel();
            model.act = "add_order";
            model.email = LoginUtil.getUserName(this);
            model.deal_id = id;
            model.pwd = LoginUtil.getUserPassword(this);
            model.quantity = count;
            model.coupon_mobile = TextUtils.isEmpty(LoginUtil.getUserMobile(this)) ? ed_phone.getText().toString() : LoginUtil.getUserMobile(this);

            // The call returns right away; the reply arrives later in mHandler.
            mShop.SubmitOrder(model, mHandler);

        } else {
            Util.myToast(this, getResources().getString(R.string.msg_unnetwork_connected));
            if (loadingDialog != null)
                loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mHandler != null)
            mHandler.doClose();
    }

    /**
     * Reads the reply in three levels. A return of 0 is a data error. Otherwise, user_login_status
     * 0 opens LoginActivity with request code 101. Otherwise, status 0 shows the server's info
     * text, and any other status means the order was placed. optInt gives 0 for a missing key, so
     * a missing return or status counts as failure. A malformed body is only printed by the catch.
     */
    private void setData(String dataJson) {

        try {
            JSONObject data = new JSONObject(dataJson);
            int status = data.optInt("return");
            if (status == 0) {
                Util.myToast(this, "数据出错了");
            } else {
                int user_login_status = data.optInt("user_login_status");
                if (user_login_status == 0) {
                    Util.myToast(this, "您未登陆，请先登陆");
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 101);
                } else {
                    int submitStatus = data.optInt("status");
                    String info = data.optString("info");
                    if (submitStatus == 0) {
                        Util.myToast(this, info);
                    } else {
                        double money = data.optDouble("money");
                        Util.myToast(this, info);
                        String orderNo = data.optString("order_sn");
                        long order_id = data.optLong("order_id");
                        // A phone number typed for this order is saved for the user, so later
                        // screens show it as bound.
                        if (TextUtils.isEmpty(LoginUtil.getUserMobile(this))) {
                            LoginUtil.writeUserMiblie(this, ed_phone.getText().toString());
                        }

                        // Unit price and total are passed as doubles, with payprice turned into
                        // text and parsed back, together with the order number, the order id and
                        // the money value from the reply.
                        Intent intent = ConfirmOrderActivity.createIntent(this, order_id, name, count, Double.parseDouble(price), Double.parseDouble(payprice + ""), orderNo, money);

                        startActivity(intent);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Request code 100 makes onActivityResult refresh the phone row after binding.
            case R.id.layout_phone:
                startActivityForResult(new Intent(this, BindPhoneActivity.class), 100);
                break;

            case R.id.layout_back:
                finish();
                break;

            // Minus button: an empty field sets count to 0 without writing the field. Otherwise
            // the value drops by one only while it is above 1, so 1 stays 1, and going from 2 to 1
            // switches the button to its normal image.
            case R.id.btn_jian:
                String input2 = ed_count.getText().toString();
                if (TextUtils.isEmpty(input2)) {
                    count = 0;
                    btn_jian.setBackgroundResource(R.drawable.ic_count_jian_normal);
                } else {
                    count = Integer.parseInt(input2);
                    if (count > 2)
                        count--;
                    else if (count == 2) {
                        count--;
                        btn_jian.setBackgroundResource(R.drawable.ic_count_jian_normal);
                    }

                    // Writing the field also fires CountChangedListener, which parses the same
                    // value again and calls setPrice.
                    ed_count.setText("" + count);
                }

                setPrice();

                break;
            // Plus button: an empty field restarts at 1, otherwise the typed value plus one is
            // used (3 becomes 4), and the minus button gets its active image.
            case R.id.btn_jia:
                String input = ed_count.getText().toString();
                if (TextUtils.isEmpty(input)) {
                    count = 1;
                    btn_jian.setBackgroundResource(R.drawable.ic_count_jian_normal);
                } else {
                    count = Integer.parseInt(input);
                    count++;
                    if (count >= 1)
                        btn_jian.setBackgroundResource(R.drawable.ic_count_jian);
                }

                ed_count.setText("" + count);

                setPrice();

                break;

            case R.id.btn_commit:
                getData();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the bind-phone result is handled, and resultCode is not checked; the phone row is
        // rebuilt from the stored mobile with the same masking as initView.
        if (requestCode == 100) {
            String mobile = LoginUtil.getUserMobile(this);
            if (mobile.length() == 11) {
                mobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
                layout_eidt_phone.setVisibility(View.GONE);
                layout_bind_phone.setVisibility(View.VISIBLE);
            } else {
                layout_bind_phone.setVisibility(View.GONE);
                layout_eidt_phone.setVisibility(View.VISIBLE);
            }
            tv_phone.setText(mobile);
        }
    }

    /**
     * Total is unit price times count through PriceMaths; for example, 12.5 with count 3 gives
     * 37.5, shown with the 元 suffix.
     */
    private void setPrice() {
        payprice = PriceMaths.muc(priceByOne, PriceMaths.build(count + ""));
        tv_totol_price.setText(payprice + "元");
    }

    /**
     * Reads the bundle put in by createIntent; without it, id, name and price keep their defaults
     * of 0 and empty.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra(BundleName);
        if (bundle != null) {
            id = bundle.getLong(ID);
            name = bundle.getString(NAME);
            price = bundle.getString(PRICE);
        }
    }

    /**
     * 开启本acitivity的Intent
     */
    public static Intent createIntent(Context activity, long id, String name, String price) {
        // Wraps id, name and price in one bundle under BundleName, the layout getIntentData
        // expects; price stays as text and is parsed in initView.
        Intent intent = new Intent(activity, SubmitOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong(ID, id);
        bundle.putString(NAME, name);
        bundle.putString(PRICE, price);
        intent.putExtra(BundleName, bundle);
        return intent;
    }

    /**
     * Watches the quantity field, and only afterTextChanged does work. An empty field keeps the
     * previous count but shows the minus button as normal; otherwise count becomes the typed
     * number.
     */
    class CountChangedListener implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            String editText = s.toString();

            if (TextUtils.isEmpty(editText)) {
                btn_jian.setBackgroundResource(R.drawable.ic_count_jian_normal);
            } else {
                count = Integer.parseInt(editText);
                // At 1 or below, the minus button shows its normal image, matching the floor the
                // minus button keeps.
                if (count <= 1) {
                    btn_jian.setBackgroundResource(R.drawable.ic_count_jian_normal);
                }
            }
            setPrice();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

}
