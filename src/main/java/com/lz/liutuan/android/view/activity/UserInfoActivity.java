/*
 * Personal center screen: it shows the bound phone number masked, the formatted balance, and rows
 * that open the bind-phone, address and change-password screens. Views and listeners are set up in
 * onResume rather than onCreate, so the phone and balance are read again from LoginUtil each time
 * the screen returns to the front, for example after binding a phone. Logging out asks for
 * confirmation first, then ends the Tencent SDK session if one exists, clears the stored login and
 * closes the screen.
 */
package com.lz.liutuan.android.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.app.MainApplication;
import com.lz.liutuan.android.utils.LoginUtil;
import com.tencent.tauth.Tencent;

public class UserInfoActivity extends Activity implements View.OnClickListener {

    private LinearLayout layout_back;
    private RelativeLayout layout_modefy, layout_money, layout_address, layout_phone;
    private Button btn_logout;
    private TextView tv_title, tv_phone, tv_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("个人中心");

        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);

        tv_phone = (TextView) findViewById(R.id.tv_phone);
        String mobile = LoginUtil.getUserMobile(this);
        // Only an 11-digit number is masked, keeping the first three and last four digits; any
        // other value is shown as stored.
        if (mobile.length() == 11) {
            mobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
        }
        tv_phone.setText("已绑定手机号  " + mobile);

        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money.setText(LoginUtil.getUserMoneyFormat(this));

        layout_money = (RelativeLayout) findViewById(R.id.layout_money);
        layout_money.setOnClickListener(this);

        layout_address = (RelativeLayout) findViewById(R.id.layout_address);
        layout_address.setOnClickListener(this);

        layout_modefy = (RelativeLayout) findViewById(R.id.layout_modefy);
        layout_modefy.setOnClickListener(this);


        layout_phone = (RelativeLayout) findViewById(R.id.layout_phone);
        layout_phone.setOnClickListener(this);

        btn_logout = (Button) findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row opens its screen with a plain startActivity and no result is awaited; onResume
        // reloads the data when this screen returns.
        switch (v.getId()) {
            case R.id.layout_phone:
                startActivity(new Intent(UserInfoActivity.this, BindPhoneActivity.class));
                break;
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_address:
                startActivity(new Intent(UserInfoActivity.this, MyAddressActivity.class));
                break;

            case R.id.layout_modefy:
                startActivity(new Intent(UserInfoActivity.this, ModifyPasswordActivity.class));
                break;
            case R.id.btn_logout:
                showQuitDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Two-button confirmation dialog; only the positive button logs out, and the negative one just
     * closes the dialog.
     */
    private void showQuitDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("温馨提示");
        dialog.setMessage("您要退出当前账号吗？");
        dialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // mTencent is a static field of MainApplication and may be null, so the
                        // SDK logout runs only when it is set.
                        Tencent mTencent = MainApplication.mTencent;
                        if (mTencent != null) {
                            mTencent.logout(UserInfoActivity.this);
                        }

                        // Local login data is cleared after the SDK logout, then the dialog and
                        // this screen close.
                        LoginUtil.logout(UserInfoActivity.this);
                        dialog.dismiss();
                        finish();
                    }
                });
        dialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.create().show();
    }
}
