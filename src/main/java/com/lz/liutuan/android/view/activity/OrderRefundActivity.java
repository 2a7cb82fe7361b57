/*
 * Lets the user ask for a refund on one group-buying order: pick which of its vouchers to refund,
 * tick one or more reasons and choose where the money goes. createIntent packs the order id,
 * voucher list, price and payment id into a bundle, and getIntentData unpacks it into a list of
 * Quan rows. Row clicks update the selections and the shown total. The submit button runs getData,
 * which checks the input and sends an OrderRefundModel through IUser. mHandler receives the reply,
 * which setData reads to show a message, close the screen or open login.
 */
package com.lz.liutuan.android.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.http.api.mgr.EngineITF;
import com.lz.liutuan.android.http.api.mgr.OnReceivedHandler;
import com.lz.liutuan.android.http.client.IUser;
import com.lz.liutuan.android.http.client.param.OrderRefundModel;
import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.utils.PriceMaths;
import com.lz.liutuan.android.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退款申请
 */
@SuppressLint("NewApi")
public class OrderRefundActivity extends Activity implements View.OnClickListener {
    /**
     * Bundle keys shared by createIntent, which writes them, and getIntentData, which reads them,
     * so both must use the same names.
     */
    private static String BundleName = "SubmitOrder";
    private static String ID = "ID";
    private static String CODE = "CODE";
    private static String PRICE = "PRICE";

    private static String Payment_id = "Payment_id";

    private QuanAdpater adapter;
    private List<Quan> list;

    private LinearLayout layout_back;
    private Button btn_refund;

    private TextView tv_title;
    private TextView tv_price;
    private ListView lv_quan;
    /**
     * Sends the refund request; its reply arrives in mHandler.
     */
    private IUser mUser = EngineITF.get(IUser.class);
    private AlertDialog loadingDialog = null;

    private LinearLayout layout_liutuan;
    private LinearLayout layout_yuanlu;

    private ImageView iv_liutuan;
    private ImageView iv_yuanlu;

    /**
     * Refund destination sent as model.direction: "account" by default, or "yuanlu" once the other
     * option is chosen in onClick.
     */
    private String direction = "account";
    /**
     * Each flag records whether reason row N is ticked, so CancelReasonClick knows whether the
     * next click adds or removes that row's text.
     */
    private boolean bReason0 = false;
    private boolean bReason1 = false;
    private boolean bReason2 = false;
    private boolean bReason3 = false;
    private boolean bReason4 = false;
    private boolean bReason5 = false;
    private boolean bReason6 = false;
    private boolean bReason7 = false;

    private ImageView iv_reason0 = null;
    private ImageView iv_reason1 = null;
    private ImageView iv_reason2 = null;
    private ImageView iv_reason3 = null;
    private ImageView iv_reason4 = null;
    private ImageView iv_reason5 = null;
    private ImageView iv_reason6 = null;
    private ImageView iv_reason7 = null;

    private TextView tv_reason0 = null;
    private TextView tv_reason1 = null;
    private TextView tv_reason2 = null;
    private TextView tv_reason3 = null;
    private TextView tv_reason4 = null;
    private TextView tv_reason5 = null;
    private TextView tv_reason6 = null;
    private TextView tv_reason7 = null;

    /**
     * Ticked reason texts, each followed by "@", in the order they were ticked, e.g. "A@B@";
     * getData strips the last "@" before sending.
     */
    private String reason = "";
    /**
     * Reply callback for the refund request: a non-null body goes to setData, and a null body
     * shows the message Util gives for the error code. The loading dialog is dismissed in both
     * cases.
     */
    OnReceivedHandler<String> mHandler = new OnReceivedHandler<String>() {

        @Override
        public void onReceived(String data, int error) {
            if (data != null) {
                Log.e("requestResult", "request data = " + data);
                setData(data);
            } else {
                Util.myToast(OrderRefundActivity.this, Util.getErrorMsg(error));
            }

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    };

    /**
     * Paired flags for the two destination rows; onClick keeps exactly one of them true and sets
     * direction to match.
     */
    private boolean bLiuTuan = true;
    private boolean bYuanLu = false;

    private long id = 0; // 总单ID
    /**
     * Amount string from the intent; setPrice passes it to PriceMaths together with the number of
     * selected vouchers.
     */
    private String price = "";
    // <id>@<密码>，多张券以 ; 分隔
    private String codes = "";

    /**
     * Payment id from the intent; initView hides the second destination row when it is 15 or 0.
     */
    private int payment_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);

        getIntentData();

        initView();

    }

    /**
     * Binds the views and their click handlers. Each reason row gets a CancelReasonClick carrying
     * its index 0 to 7, which selects the matching flag, icon and text view.
     */
    private void initView() {

        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("申请退款");

        tv_price = (TextView) findViewById(R.id.tv_price);

        btn_refund = (Button) findViewById(R.id.btn_refund);
        btn_refund.setOnClickListener(this);

        layout_liutuan = (LinearLayout) findViewById(R.id.layout_liutuan);
        layout_liutuan.setOnClickListener(this);
        layout_yuanlu = (LinearLayout) findViewById(R.id.layout_yuanlu);
        layout_yuanlu.setOnClickListener(this);
        iv_liutuan = (ImageView) findViewById(R.id.iv_liutuan);
        iv_yuanlu = (ImageView) findViewById(R.id.iv_yuanlu);
        // With the second destination hidden, the toggle in onClick never leaves "account".
        if (payment_id == 15 || payment_id == 0) {
            layout_yuanlu.setVisibility(View.GONE);
        } else {
            layout_yuanlu.setVisibility(View.VISIBLE);
        }
        // The dialog is built once here; getData shows it before the request and mHandler
        // dismisses it after the reply.
        loadingDialog = Util.showSystemLoadingDialog(this, "退款申请中...");

        RelativeLayout layout_reason0 = (RelativeLayout) findViewById(R.id.layout_reason0);
        RelativeLayout layout_reason1 = (RelativeLayout) findViewById(R.id.layout_reason1);
        RelativeLayout layout_reason2 = (RelativeLayout) findViewById(R.id.layout_reason2);
        RelativeLayout layout_reason3 = (RelativeLayout) findViewById(R.id.layout_reason3);
        RelativeLayout layout_reason4 = (RelativeLayout) findViewById(R.id.layout_reason4);
        RelativeLayout layout_reason5 = (RelativeLayout) findViewById(R.id.layout_reason5);
        RelativeLayout layout_reason6 = (RelativeLayout) findViewById(R.id.layout_reason6);
        RelativeLayout layout_reason7 = (RelativeLayout) findViewById(R.id.layout_reason7);

        iv_reason0 = (ImageView) findViewById(R.id.iv_reason0);
        iv_reason1 = (ImageView) findViewById(R.id.iv_reason1);
        iv_reason2 = (ImageView) findViewById(R.id.iv_reason2);
        iv_reason3 = (ImageView) findViewById(R.id.iv_reason3);
        iv_reason4 = (ImageView) findViewById(R.id.iv_reason4);
        iv_reason5 = (ImageView) findViewById(R.id.iv_reason5);
        iv_reason6 = (ImageView) findViewById(R.id.iv_reason6);
        iv_reason7 = (ImageView) findViewById(R.id.iv_reason7);

        tv_reason0 = (TextView) findViewById(R.id.tv_reason0);
        tv_reason1 = (TextView) findViewById(R.id.tv_reason1);
        tv_reason2 = (TextView) findViewById(R.id.tv_reason2);
        tv_reason3 = (TextView) findViewById(R.id.tv_reason3);
        tv_reason4 = (TextView) findViewById(R.id.tv_reason4);
        tv_reason5 = (TextView) findViewById(R.id.tv_reason5);
        tv_reason6 = (TextView) findViewById(R.id.tv_reason6);
        tv_reason7 = (TextView) findViewById(R.id.tv_reason7);

        layout_reason0.setOnClickListener(new CancelReasonClick(0));
        layout_reason1.setOnClickListener(new CancelReasonClick(1));
        layout_reason2.setOnClickListener(new CancelReasonClick(2));
        layout_reason3.setOnClickListener(new CancelReasonClick(3));
        layout_reason4.setOnClickListener(new CancelReasonClick(4));
        layout_reason5.setOnClickListener(new CancelReasonClick(5));
        layout_reason6.setOnClickListener(new CancelReasonClick(6));
        layout_reason7.setOnClickListener(new CancelReasonClick(7));

    }

    /**
     * Toggles one reason row. The row's current text is read on every click and added to or
     * removed from reason as "text@". Ticking 2 and then 0 gives "text2@text0@", and unticking 2
     * then leaves "text0@".
     */
    class CancelReasonClick implements View.OnClickListener {
        private int tag;

        public CancelReasonClick(int tag) {
            this.tag = tag;
        }

        @Override
        public void onClick(View v) {
            String res = "";
            if (tag == 0) {
                res = tv_reason0.getText().toString();
                if (!bReason0) {
                    bReason0 = true;
                    iv_reason0.setImageResource(R.drawable.ic_refund_reson_active);
                    reason = reason + res + "@";
                } else {
                    bReason0 = false;
                    iv_reason0.setImageResource(R.drawable.ic_refund_reson_normal);
                    reason = reason.replace(res + "@", "");
                }
            } else if (tag == 1) {
                res = tv_reason1.getText().toString();
                if (!bReason1) {
                    bReason1 = true;
                    iv_reason1.setImageResource(R.drawable.ic_refund_reson_active);
                    reason = reason + res + "@";
                } else {
                    bReason1 = false;
                    iv_reason1.setImageResource(R.drawable.ic_refund_reson_normal);
                    reason = reason.replace(res + "@", "");
                }
            } else if (tag == 2) {
                res = tv_reason2.getText().toString();
                if (!bReason2) {
                    bReason2 = true;
                    reason = reason + res + "@";
                    iv_reason2.setImageResource(R.drawable.ic_refund_reson_active);
                } else {
                    bReason2 = false;
                    iv_reason2.setImageResource(R.drawable.ic_refund_reson_normal);
                    reason = reason.replace(res + "@", "");
                }
            } else if (tag == 3) {
                res = tv_reason3.getText().toString();
                if (!bReason3) {
                    bReason3 = true;
                    reason = reason + res + "@";
                    iv_reason3.setImageResource(R.drawable.ic_refund_reson_active);

                } else {
                    bReason3 = false;
                    iv_reason3.setImageResource(R.drawable.ic_refund_reson_normal);
                    reason = reason.replace(res + "@", "");
                }
            } else if (tag == 4) {
                res = tv_reason4.getText().toString();
                if (!bReason4) {
                    bReason4 = true;
                    reason = reason + res + "@";
                    iv_reason4.setImageResource(R.drawable.ic_refund_reson_active);
                } else {
                    bReason4 = false;
                    iv_reason4.setImageResource(R.drawable.ic_refund_reson_normal);
                    reason = reason.replace(res + "@", "");
                }
            } else if (tag == 5) {
                res = tv_reason5.getText().toString();
                if (!bReason5) {
                    bReason5 = true;
                    reason = reason + res + "@";
                    iv_reason5.setImageResource(R.drawable.ic_refund_reson_active);
                } else {
                    bReason5 = false;
                    iv_reason5.setImageResource(R.drawable.ic_refund_reson_normal);
                    reason = reason.replace(res + "@", "");
                }
            } else if (tag == 6) {
                res = tv_reason6.getText().toString();
                if (!bReason6) {
                    bReason6 = true;
                    reason = reason + res + "@";
                    iv_reason6.setImageResource(R.drawable.ic_refund_reson_active);
                } else {
                    bReason6 = false;
                    iv_reason6.setImageResource(R.drawable.ic_refund_reson_normal);
                    reason = reason.replace(res + "@", "");
                }
            } else if (tag == 7) {
                res = tv_reason7.getText().toString();
                if (!bReason7) {
                    bReason7 = true;
                    reason = reason + res + "@";
                    iv_reason7.setImageResource(R.drawable.ic_refund_reson_active);
                } else {
                    bReason7 = false;
                    iv_reason7.setImageResource(R.drawable.ic_refund_reson_normal);
                    reason = reason.replace(res + "@", "");
                }
            }

        }

    }

    /**
     * Selected voucher ids joined by "@", rebuilt from scratch on each submit.
     */
    private String code;

    /**
     * Validates and sends the refund request. The steps run in order: connectivity check, at least
     * one selected voucher, at least one reason. Each failed check shows a toast and returns
     * before the dialog is shown.
     */
    private void getData() {

        // Only stops when both checks fail; the loading dialog is dismissed here too.
        if (!Util.isNetworkConnected(this) && !Util.isWifiConnected(this)) {
            Util.myToast(this, getResources().getString(R.string.msg_unnetwork_connected));
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            return;
        }

        if (list == null || list.size() == 0) {
            Util.myToast(this, "请选择需退款的团购券");
            return;
        } else {
            // Joins the ids of selected vouchers with "@". For example, with ids 12, 34 and 56
            // where only the first and last are selected, code is "12@56".
            code = "";
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isbSelect()) {
                    if (TextUtils.isEmpty(code)) {
                        code = list.get(i).getId() + "";
                    } else {
                        code = code + "@" + list.get(i).getId();
                    }
                }
            }
        }

        // Vouchers exist but none is selected.
        if (TextUtils.isEmpty(code)) {
            Util.myToast(this, "请选择需退款的团购券");
            code = "";
            return;
        }

        if (TextUtils.isEmpty(reason)) {
            Util.myToast(this, "请至少选择一项退款理由");
            code = "";
            reason = "";
            return;
        }
        // Shown only after every check has passed, so an early return never leaves it on screen.
        if (loadingDialog != null) {
            loadingDialog.show();
        }

        OrderRefundModel model = new OrderRefundModel();

        model.act = "refund_apply_submit";
        model.email = LoginUtil.getUserName(this);
        model.id = id;
        model.code = code;
        model.direction = direction;
        // 去掉末尾的 "@"
        model.reasons = reason.length() > 1 ? reason.substring(0, reason.length() - 1) : reason;
        model.city_id = 0;
        model.pwd = LoginUtil.getUserPassword(this); // 会员密码
        // Sends the request asynchronously; the reply comes back through mHandler.onReceived.
        mUser.OrderRefund(model, mHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the callback so a reply that arrives after the screen is gone is not handled.
        if (mHandler != null)
            mHandler.doClose();
    }

    /**
     * Reads the server JSON. When "return" is 0, only the "info" message is shown. When it is 1,
     * the message is shown and the screen finishes. For any non-zero value, a "user_login_status"
     * of 0 opens LoginActivity with request code 101. Since optInt gives 0 for a missing key, a
     * reply without that field also opens login. Text that is not valid JSON is only logged.
     */
    private void setData(String data) {

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
            int isReturn = jsonObject.optInt("return");
            if (isReturn == 0) {
                String info = jsonObject.optString("info");
                Util.myToast(this, info);
            } else {
                if (isReturn == 1) {
                    String info = jsonObject.optString("info");
                    Util.myToast(this, info);
                    finish();
                }
                int user_login_status = jsonObject.optInt("user_login_status");
                if (user_login_status == 0) {
                    Util.myToast(this, "您未登陆，请先登陆");
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 101);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles the back button, the submit button and the two destination rows. The destination
     * rows work as a radio pair that updates direction.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.layout_back:
                this.finish();
                break;
            case R.id.btn_refund:
                getData();

                break;
            case R.id.layout_liutuan:
                // Switching to "yuanlu" from this row happens only while that option is visible.
                // Otherwise every click here sets or keeps "account".
                if (bLiuTuan && layout_yuanlu.getVisibility() == View.VISIBLE) {
                    bYuanLu = true;
                    bLiuTuan = false;

                    iv_liutuan.setImageResource(R.drawable.ic_refund_up);
                    iv_yuanlu.setImageResource(R.drawable.ic_refund_down);
                    direction = "yuanlu";

                } else {

                    bLiuTuan = true;
                    bYuanLu = false;
                    iv_liutuan.setImageResource(R.drawable.ic_refund_down);
                    iv_yuanlu.setImageResource(R.drawable.ic_refund_up);
                    direction = "account";
                }

                break;
            case R.id.layout_yuanlu:

                // A plain toggle: a click when "yuanlu" is chosen reverts to "account", and any
                // other click selects "yuanlu".
                if (bYuanLu) {
                    bYuanLu = false;
                    bLiuTuan = true;

                    iv_liutuan.setImageResource(R.drawable.ic_refund_down);
                    iv_yuanlu.setImageResource(R.drawable.ic_refund_up);
                    direction = "account";
                } else {
                    bYuanLu = true;
                    bLiuTuan = false;
                    iv_liutuan.setImageResource(R.drawable.ic_refund_up);
                    iv_yuanlu.setImageResource(R.drawable.ic_refund_down);
                    direction = "yuanlu";
                }

                break;

        }

    }

    /**
     * Unpacks the bundle written by createIntent and fills the voucher list. If there is no
     * bundle, list stays null and lv_quan is never bound, so getData refuses to submit.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra(BundleName);
        if (bundle != null) {
            id = bundle.getLong(ID);
            codes = bundle.getString(CODE);
            price = bundle.getString(PRICE);
            payment_id = bundle.getInt(Payment_id);

            lv_quan = (ListView) findViewById(R.id.lv_quan);
            list = new ArrayList<Quan>();
            // codes has the form "id@password;id@password". Each part is split on "@", and only
            // parts with exactly two pieces become a Quan, unselected at first. For example,
            // "12@abc;34@def" gives two rows, while a part like "56" is skipped.
            if (!TextUtils.isEmpty(codes)) {
                String[] arrs = codes.split(";");
                for (int i = 0; i < arrs.length; i++) {
                    String[] arr = arrs[i].split("@");
                    if (arr != null && arr.length == 2) {
                        list.add(new Quan(Long.parseLong(arr[0]), arr[1], false));
                    }
                }
            }
            adapter = new QuanAdpater(this, list);
            lv_quan.setAdapter(adapter);

            // 每行 44dp
            ViewGroup.LayoutParams params = lv_quan.getLayoutParams();
            int len = list.size();
            // Sizes the list to show every row at 44dp with no scrolling. For example, 3 vouchers
            // at density 2.0 give 3 × 2.0 × 44 = 264 pixels.
            params.height = (int) (len * Util.getDensity(this) * 44);
            lv_quan.setLayoutParams(params);

            lv_quan.setOnItemClickListener(new ItemClickListener());

        }
    }

    /**
     * One voucher row: its numeric id, which goes into the submitted code, its password, which is
     * shown, and its selection state, which row clicks toggle.
     */
    class Quan {
        private long id; // 数据id
        private String password; // 密码
        private boolean bSelect; // 是否被选

        public Quan(long id, String password, boolean bSelect) {
            super();
            this.id = id;
            this.password = password;
            this.bSelect = bSelect;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public boolean isbSelect() {
            return bSelect;
        }

        public void setbSelect(boolean bSelect) {
            this.bSelect = bSelect;
        }

    }

    /**
     * Shows the voucher list. It holds the same List object as the activity, so selections made in
     * ItemClickListener appear after notifyDataSetChanged.
     */
    class QuanAdpater extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context context;
        public List<Quan> list;

        public QuanAdpater(Context context, List<Quan> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns null and 0 here; row data is read by position in getView, and the activity's
            // list is used directly elsewhere.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            ViewHolder holder = new ViewHolder();
            mInflater = LayoutInflater.from(context);

            if (list != null && list.size() > 0) {
                view = mInflater.inflate(R.layout.item_refund_quan, null);

                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.iv_select = (ImageView) view.findViewById(R.id.iv_select);
                Quan deal = list.get(i);

                // A row with an empty password keeps the layout's default text.
                if (!TextUtils.isEmpty(deal.getPassword()))
                    holder.tv_name.setText("密码" + (i + 1) + "： " + deal.getPassword());

                if (deal.isbSelect()) {
                    holder.iv_select.setImageResource(R.drawable.ic_refund_reson_active);

                } else {
                    holder.iv_select.setImageResource(R.drawable.ic_refund_reson_normal);
                }

            }

            // The holder is stored as the tag but never read back, since each call inflates a new
            // row.
            view.setTag(holder);
            return view;
        }

        public final class ViewHolder {
            private TextView tv_name;
            private ImageView iv_select;

        }

    }

    /**
     * Toggles the clicked voucher's selection, redraws the list and recomputes the total shown in
     * tv_price.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (list == null || list.size() == 0) {
                return;
            }

            if (list.get(position).isbSelect()) {
                list.get(position).setbSelect(false);
            } else {
                list.get(position).setbSelect(true);
            }

            // Assigns the same list object the adapter already holds, so this does not change the
            // data it shows.
            adapter.list = list;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            setPrice();
        }
    }

    /**
     * Counts the selected vouchers. With none selected it shows "0元"; otherwise it passes price
     * and the count to PriceMaths.muc and shows the result with "元". An empty or missing list
     * leaves the text unchanged.
     */
    private void setPrice() {

        if (list == null || list.size() == 0) {
            return;
        }

        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isbSelect()) {
                index++;
            }
        }

        if (index == 0) {
            tv_price.setText("0元");
        } else {
            tv_price.setText(PriceMaths.muc(PriceMaths.build(price), PriceMaths.build(index + "")) + "元");

        }

    }

    /**
     * Builds the intent that opens this screen. The code argument must use the "id@password;…"
     * format that getIntentData parses, and every value goes into the bundle under BundleName.
     */
    public static Intent createIntent(Context activity, long orderId, String code, String price, int payment_id) {
        Intent intent = new Intent(activity, OrderRefundActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong(ID, orderId);
        bundle.putString(PRICE, price);
        bundle.putString(CODE, code);
        bundle.putInt(Payment_id, payment_id);
        intent.putExtra(BundleName, bundle);
        return intent;
    }

}
