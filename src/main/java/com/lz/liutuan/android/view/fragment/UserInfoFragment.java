/*
 * Shows the account tab in one of two states. When the user is logged in, it shows their name,
 * wallet balance, collect count and coupon count. When they are not, it shows a login prompt with
 * zero counts. Every onResume runs setLoginLayout. If logged in, that method first fills the views
 * from values stored through LoginUtil, then sends a "userinfo" request. mHandler passes the reply
 * to setLoginData, which writes the new fields back through LoginUtil and refreshes the views from
 * storage. Clicks open other screens. Request codes 100, 1011 and 1020 bring control back to
 * onActivityResult, which redraws the panel. onCreateView must run initView before any of this,
 * because every later method dereferences the view fields.
 */
package com.lz.liutuan.android.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.http.api.mgr.EngineITF;
import com.lz.liutuan.android.http.api.mgr.OnReceivedHandler;
import com.lz.liutuan.android.http.client.IUser;
import com.lz.liutuan.android.http.client.param.UserInfoModel;
import com.lz.liutuan.android.utils.AreaUtil;
import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.utils.Util;
import com.lz.liutuan.android.view.activity.CategoryActivity;
import com.lz.liutuan.android.view.activity.CollectActivity;
import com.lz.liutuan.android.view.activity.LiutuanQuanActivity;
import com.lz.liutuan.android.view.activity.LoginActivity;
import com.lz.liutuan.android.view.activity.OrderActivity;
import com.lz.liutuan.android.view.activity.UserInfoActivity;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class UserInfoFragment extends Fragment implements
		android.view.View.OnClickListener {
	private View mView;
	private LinearLayout layout_liutuanquan, layout_collect;
	private RelativeLayout layout_order, layout_lottery, layout_instead,
			layout_login, layout_no_login;
	private Button bt_login;
	private ImageView iv_message;
	private TextView tv_user_name, tv_user_money, tv_collect_count,
			tv_liutuanquan_count;
	/**
	 * One API handle is taken when the fragment is constructed, and every info request made by
	 * this fragment goes through it.
	 */
	private IUser mUser = EngineITF.get(IUser.class);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the root element's layout_ attributes are not applied against a
		// container; the host adds the returned view itself.
		mView = inflater.inflate(R.layout.fragment_userinfo, null);
		// initView reads from mView, so it must come after the inflate above.
		initView();
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs each time the fragment comes back to the foreground, so the panel follows
		// logins and logouts made on other screens.
		setLoginLayout();
	}

	/**
	 * Looks up every view once and registers this fragment as the click listener; layout_no_login
	 * gets no listener, so only its bt_login child reacts.
	 */
	private void initView() {
		layout_liutuanquan = (LinearLayout) mView
				.findViewById(R.id.layout_liutuanquan);
		layout_liutuanquan.setOnClickListener(this);
		layout_collect = (LinearLayout) mView
				.findViewById(R.id.layout_collect);
		layout_collect.setOnClickListener(this);
		layout_order = (RelativeLayout) mView.findViewById(R.id.layout_order);
		layout_order.setOnClickListener(this);
		layout_lottery = (RelativeLayout) mView
				.findViewById(R.id.layout_lottery);
		layout_lottery.setOnClickListener(this);
		layout_instead = (RelativeLayout) mView
				.findViewById(R.id.layout_instead);
		layout_instead.setOnClickListener(this);
		bt_login = (Button) mView.findViewById(R.id.bt_login);
		bt_login.setOnClickListener(this);
		iv_message = (ImageView) mView.findViewById(R.id.iv_message);
		iv_message.setOnClickListener(this);
		layout_no_login = (RelativeLayout) mView
				.findViewById(R.id.layout_no_login);
		layout_login = (RelativeLayout) mView.findViewById(R.id.layout_login);
		layout_login.setOnClickListener(this);

		tv_user_name = (TextView) mView.findViewById(R.id.tv_user_name);
		tv_user_money = (TextView) mView.findViewById(R.id.tv_user_money);
		tv_collect_count = (TextView) mView.findViewById(R.id.tv_collect_count);
		tv_liutuanquan_count = (TextView) mView
				.findViewById(R.id.tv_liutuanquan_count);
	}

	private void setLoginLayout() {
		if (LoginUtil.isLogin(getActivity())) {
			// 获取用户信息
			requestUserInfo();
			layout_no_login.setVisibility(View.GONE);
			layout_login.setVisibility(View.VISIBLE);
			tv_user_name.setText(LoginUtil.getUserName(getActivity()));
			// For a stored money value of "12.50" the label reads "我的钱包：￥12.50".
			tv_user_money.setText("我的钱包：￥"
					+ LoginUtil.getUserMoney(getActivity()));
			// Appending "" turns the int count into text; an int passed to setText would be taken
			// as a string resource id instead.
			tv_collect_count.setText(LoginUtil.getCollectCount(getActivity())
					+ "");
			tv_liutuanquan_count.setText(LoginUtil.getCouponCount(getActivity())
					+ "");
		} else {
			layout_no_login.setVisibility(View.VISIBLE);
			layout_login.setVisibility(View.GONE);
			// Name and money are not cleared here; their panel is hidden instead, while the counts
			// are reset to "0".
			tv_collect_count.setText("0");
			tv_liutuanquan_count.setText("0");
		}
	}

	// 重新获取用户信息
	private void requestUserInfo() {
		// Builds the request from the stored user name and password; the reply arrives in
		// mHandler.
		UserInfoModel model = new UserInfoModel();
		model.act = "userinfo";
		model.email = LoginUtil.getUserName(getActivity());
		model.pwd = LoginUtil.getUserPassword(getActivity());
		mUser.GetUserInfo(model, mHandler);
	}

	/**
	 * A non-null body is parsed. A null body means the call failed, and the user sees the message
	 * that Util maps from the error code.
	 */
	OnReceivedHandler<String> mHandler = new OnReceivedHandler<String>() {

		@Override
		public void onReceived(String data, int error) {

			if (data != null) {
				Log.e("requestResult", "request data = " + data);
				setLoginData(data);
			} else {
				Util.myToast(getActivity(), Util.getErrorMsg(error));
			}
		}

	};

	/**
	 * Parses the reply, and only when "return" equals 1 does it persist the fields and redraw the
	 * logged-in panel.
	 */
	private void setLoginData(String data) {
		try {
			JSONObject dataJson = new JSONObject(data);
			// optInt yields 0 when the key is missing or not numeric, so such a reply skips the
			// update below.
			int result_status = dataJson.optInt("return");
			String info = dataJson.optString("info");
			String status = dataJson.optString("status");
			int user_login_status = dataJson.optInt("user_login_status");

			if (result_status == 1) {
				// The guid and password are kept from local storage and every other field comes
				// from the reply; absent keys are stored as "" for strings and 0 for ints.
				LoginUtil.writeLoginInfo(
						getActivity(),
						LoginUtil.getUserGuid(getActivity()),
						dataJson.optString("user_name"),
						LoginUtil.getUserPassword(getActivity()),
						dataJson.optString("user_email"),
						dataJson.optString("email"),
						dataJson.optString("user_money"),
						dataJson.optString("user_money_format"),
						dataJson.optInt("collect_count"),
						dataJson.optString("user_mobile"),
						dataJson.optInt("coupon_count"),
						dataJson.optInt("no_rate_count"),
						dataJson.optInt("unpaid_count"),
						dataJson.optInt("paid_count"),
						dataJson.optInt("refund_count"));
				// The views are filled from storage rather than straight from the JSON, so the
				// screen matches exactly what was persisted.
				tv_user_name.setText(LoginUtil.getUserName(getActivity()));
				tv_user_money.setText("我的钱包：￥" + LoginUtil.getUserMoney(getActivity()));
				tv_collect_count.setText(LoginUtil.getCollectCount(getActivity()) + "");
				tv_liutuanquan_count.setText(LoginUtil.getCouponCount(getActivity()) + "");
			}
			Log.e("requestResult", "request result_status = " + result_status
					+ "  info = " + info + "  status = " + status);
		} catch (JSONException e) {
			// Malformed JSON is only logged, and the cached values already on screen stay as they
			// are.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login:
			// Code 100 makes onActivityResult redraw the panel once login returns.
			startActivityForResult(new Intent(getActivity(),
					LoginActivity.class), 100);
			break;
		case R.id.layout_collect:
			// Collecting requires a login; the login path and the collect screen share code 1020.
			if (!LoginUtil.isLogin(getActivity())) {
				startActivityForResult(new Intent(getActivity(),
						LoginActivity.class), 1020);
			} else {
				toCollect();
			}
			break;
		case R.id.layout_login:
			// Code 1011 redraws the panel on return, so edits made on the info screen appear here.
			startActivityForResult(new Intent(getActivity(),
					UserInfoActivity.class), 1011);
			break;
		case R.id.layout_liutuanquan:
			startActivity(new Intent(getActivity(), LiutuanQuanActivity.class));
			break;
		case R.id.layout_order:
			startActivity(new Intent(getActivity(), OrderActivity.class));
			break;
		case R.id.layout_lottery:
			// Opens the category list under a fixed title and key, scoped to the current area name
			// from AreaUtil.
			startActivity(CategoryActivity.createIntent(getActivity(), "今日新单",
					"jinrixindan", "", AreaUtil.getAreaName(getActivity()), ""));
			break;
		}
	}

	/**
	 * Uses 1020, the same code as the login-before-collect path, so both return to the same
	 * branch.
	 */
	private void toCollect() {
		startActivityForResult(
				new Intent(getActivity(), CollectActivity.class), 1020);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so returning by back press still triggers a redraw.
		if (requestCode == 100) {
			setLoginLayout();
		} else if (requestCode == 1011) {
			setLoginLayout();
		} else if (requestCode == 1020) {
			// A 1020 return redraws only when logged in, which leaves a cancelled login showing
			// the logged-out panel.
			if (LoginUtil.isLogin(getActivity())) {
				setLoginLayout();
			}
		}
	}
}
