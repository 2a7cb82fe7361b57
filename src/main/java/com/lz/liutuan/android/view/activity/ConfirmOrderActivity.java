/*
 * Shows an order confirmation screen for one deal and takes payment through the PayUtil flow,
 * through the account balance, or through both. onCreate first copies the Bundle made by
 * createIntent into fields. initView then binds the views and works out the balance, the allowed
 * pay mode (tagPay) and the totals, calling setRemindMoney, setPayType and setPrice in that order.
 * The pay button chooses which amount is charged from the selection flags. Results come back
 * either as a PayUtil message on handler or as server JSON on mUserMoneyPayHandler, and on success
 * both open OrderSuccessActivity with the deal id.
 */
package com.lz.liutuan.android.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.liutuan.R;
import com.lz.liutuan.android.http.api.mgr.EngineITF;
import com.lz.liutuan.android.http.api.mgr.OnReceivedHandler;
import com.lz.liutuan.android.http.client.IShop;
import com.lz.liutuan.android.http.client.IUser;
import com.lz.liutuan.android.http.client.param.OrderPayByUserMoneyModel;
import com.lz.liutuan.android.http.client.param.SubmitOrderModel;
import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.utils.PayUtil;
import com.lz.liutuan.android.utils.PriceMaths;
import com.lz.liutuan.android.utils.Result;
import com.lz.liutuan.android.utils.Util;
import com.lz.liutuan.android.view.model.Order;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ConfirmOrderActivity extends Activity implements
		android.view.View.OnClickListener {

	/**
	 * Bundle keys used both by createIntent when writing and by getIntentData when reading, so the
	 * two always agree.
	 */
	private static String BundleName = "SubmitOrder";
	private static String ID = "ID";
	private static String NAME = "NAME";
	private static String COUNT = "COUNT";
	private static String PRICE = "PRICE";
	private static String PAYPRICE = "PAYPRICE";
	private static String ORDERNO = "ORDERNO";
	private static String MONEY = "MONEY";

	private LinearLayout layout_back;
	private TextView tv_title;
	private TextView tv_name;
	private TextView tv_price;
	private TextView tv_deal_count;
	private TextView tv_totol_price;
	private TextView tv_remind_price;
	private TextView tv_pay_price;
	private TextView tv_price_now;
	private TextView tv_count;
	private TextView tv_phone;
	private RelativeLayout layout_user_quan;
	private ImageView iv_zhifubao;
	private ImageView iv_weixin;
	private ImageView iv_remind_price;
	private RelativeLayout layout_zhifubao;
	private RelativeLayout layout_weixin;
	private RelativeLayout layout_remind_price;
	private RelativeLayout layout_phone;
	private Button btn_pay;
	private IShop mShop = EngineITF.get(IShop.class);
	private IUser mUser = EngineITF.get(IUser.class);
	private AlertDialog loadingDialog = null;// "获取数据中...";
	/**
	 * bZhifubao sends the pay button to onZhifubaoPay, bYue sends it to onYuePay, and both
	 * together split the charge; bTotol is true only when tagPay is 0, and then each option
	 * toggles on its own.
	 */
	private boolean bZhifubao = true;// 默认选中支付宝
	private boolean bYue = false;
	private boolean bTotol = false;
	private int count = 0;
	/**
	 * Balance after PriceMaths.round, set in initView from money; setPayType and setPrice compare
	 * and subtract against it.
	 */
	private BigDecimal useMoney = PriceMaths.build("0.0");
	private String name = "";
	private double price = 0;
	private double payPrice = 0;
	private String orderNo = "";
	private double money = 0;
	/**
	 * Decides whether setPrice subtracts the balance from the total when it computes payMony.
	 */
	private boolean bRemindMoney = true;
	private int tagPay = 0;// 0--任意,1--仅支付宝,2--仅余额
	private BigDecimal payMony = PriceMaths.build("0.0");// 支付宝支付的钱
	private BigDecimal totolPrice = PriceMaths.build("0.0");

	/**
	 * Receives the SubmitOrder response, passes it to setData, and dismisses the loading dialog
	 * whether the call succeeded or failed.
	 */
	OnReceivedHandler<String> mHandler = new OnReceivedHandler<String>() {
		@Override
		public void onReceived(String data, int error) {
			if (data != null) {
				Log.e("requestResult", "request data = " + data);
				setData(data);
			} else {
				Util.myToast(ConfirmOrderActivity.this, Util.getErrorMsg(error));
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}

		}
	};

	/**
	 * Receives the balance payment response, where a non-zero "return" counts as success and opens
	 * the success screen for id.
	 */
	OnReceivedHandler<String> mUserMoneyPayHandler = new OnReceivedHandler<String>() {
		@Override
		public void onReceived(String data, int error) {
			if (data != null) {
				Log.e("requestResult", "request data = " + data);
				try {
					JSONObject dataJson = new JSONObject(data);
					int status = dataJson.optInt("return");
					String info = dataJson.optString("info");
					if (status == 0) {
						Util.myToast(ConfirmOrderActivity.this, info);
						return;
					} else {
						Util.myToast(ConfirmOrderActivity.this, info);
						startActivity(new Intent(OrderSuccessActivity
								.createIntent(ConfirmOrderActivity.this, id)));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Util.myToast(ConfirmOrderActivity.this, Util.getErrorMsg(error));
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}

		}
	};

	// 回调handler
	Handler handler = new Handler() {
		// PayUtil posts message 1 with the raw result string, and Result pulls the status out of
		// it; a non-empty status outside the listed codes shows no toast, while an empty status
		// shows the result text instead.
		@Override
		public void handleMessage(Message msg) {
			Result result = new Result((String) msg.obj);
			switch (msg.what) {
			case 1:
				// 获取交易状态码
				String mResultStatus = result.getResultStatus();
				// resultStatus 为“9000”代表支付成功
				if (!TextUtils.isEmpty(mResultStatus)) {
					if (mResultStatus.equals("9000")) {// 支付成功
						Util.myToast(ConfirmOrderActivity.this, "支付成功!");
						startActivity(new Intent(OrderSuccessActivity
								.createIntent(ConfirmOrderActivity.this, id)));
					} else if (mResultStatus.equals("4000")) {
						Util.myToast(ConfirmOrderActivity.this, "系统异常");
					} else if (mResultStatus.equals("4001")) {
						Util.myToast(ConfirmOrderActivity.this, "订单参数错误");
					} else if (mResultStatus.equals("6001")) {
						Util.myToast(ConfirmOrderActivity.this, "用户取消支付");
					} else if (mResultStatus.equals("6002")) {
						Util.myToast(ConfirmOrderActivity.this, "网络连接异常");
					}
				} else {
					Toast.makeText(ConfirmOrderActivity.this,
							result.getResult(), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Deal id from the Bundle, used in the order request, the balance payment and the success
	 * screen.
	 */
	private long id=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order);
		// Must run before initView, because initView reads name, count, price and money.
		getIntentData();
		initView();
	}

	private void initView() {
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("提交订单");

		tv_name = (TextView) findViewById(R.id.tv_name);// 名字
		tv_name.setText(name);
		iv_zhifubao = (ImageView) findViewById(R.id.iv_zhifubao);
		iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
		iv_remind_price = (ImageView) findViewById(R.id.iv_remind_price);

		useMoney = PriceMaths.round(PriceMaths.build("" + money));
		// compare returns 1 only for a positive balance, so a zero or negative balance turns off
		// the balance option and sets tagPay to 1.
		if (PriceMaths.compare(useMoney, "0") == 1) {
			bRemindMoney = true;
		} else {
			bRemindMoney = false;
			tagPay = 1;// 仅支付宝
		}
		tv_deal_count = (TextView) findViewById(R.id.tv_deal_count);
		tv_deal_count.setText(count + "");
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price.setText(price + "元");
		tv_totol_price = (TextView) findViewById(R.id.tv_totol_price);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		String mobile = LoginUtil.getUserMobile(this);
		// Masks an 11-character number, so "12345678901" becomes "123****8901"; any other length
		// is shown unchanged.
		if (mobile.length() == 11) {

			mobile = mobile.substring(0, 3) + "****" + mobile.substring(7);

		}
		tv_phone.setText(mobile);
		// 剩余余额
		tv_remind_price = (TextView) findViewById(R.id.tv_remind_price);
		tv_remind_price.setText(useMoney + "元");
		tv_pay_price = (TextView) findViewById(R.id.tv_pay_price);// 支付金额
		tv_price_now = (TextView) findViewById(R.id.tv_price_now);// 总价
		tv_count = (TextView) findViewById(R.id.tv_count);// 数量
		tv_count.setText("共" + count + "件");

		layout_phone = (RelativeLayout) findViewById(R.id.layout_phone);
		layout_phone.setOnClickListener(this);
		layout_user_quan = (RelativeLayout) findViewById(R.id.layout_user_quan);
		layout_user_quan.setOnClickListener(this);
		layout_zhifubao = (RelativeLayout) findViewById(R.id.layout_zhifubao);
		layout_zhifubao.setOnClickListener(this);
		layout_weixin = (RelativeLayout) findViewById(R.id.layout_weixin);
		layout_weixin.setOnClickListener(this);
		layout_remind_price = (RelativeLayout) findViewById(R.id.layout_remind_price);
		layout_remind_price.setOnClickListener(this);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);

		// This order matters: setPayType needs useMoney, which is set above, and layout_weixin,
		// which is bound above, and setPrice needs price and count.
		setRemindMoney();
		setPayType();
		setPrice();

		loadingDialog = Util.showSystemLoadingDialog(this, "获取数据中...");
	}

	/**
	 * Shows the dialog, checks connectivity and a count of at least 1, then sends add_order with
	 * the stored user name and password.
	 */
	private void getData() {
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		if (Util.isNetworkConnected(this) || Util.isWifiConnected(this)) {
			if (count < 1) {
				Util.myToast(this, "数量不能少于1");
			} else {
				SubmitOrderModel model = new SubmitOrderModel();
				model.act = "add_order";
				model.email = LoginUtil.getUserName(this);
				model.deal_id = id;
				model.pwd = LoginUtil.getUserPassword(this);
				model.quantity = count;
				mShop.SubmitOrder(model, mHandler);
			}
		} else {
			Util.myToast(this,
					getResources().getString(R.string.msg_unnetwork_connected));
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both handlers are closed because either request may still be pending when the screen is
		// destroyed.
		if (mHandler != null) {
			mHandler.doClose();
		}
		if (mUserMoneyPayHandler != null) {
			mUserMoneyPayHandler.doClose();
		}
	}

	private void setData(String result) {
		try {
			JSONObject data = new JSONObject(result);
			int status = data.optInt("return");
			int user_login_status = data.optInt("user_login_status");
			// "return" 0 means the request failed; after that, user_login_status 0 sends the user
			// to LoginActivity with request code 101.
			if (status == 0) {
				Util.myToast(this, "数据出错了");
			} else {
				if (user_login_status == 0) {
					Util.myToast(this, "您未登陆，请先登陆");
					startActivityForResult(new Intent(this,
							LoginActivity.class), 101);
					return;
				}
				int submitStatus = data.optInt("status");
				String info = data.optString("info");
				data.optLong("order_id");

				// Both outcomes only show the server's info text.
				if (submitStatus == 0) {// 失败
					Util.myToast(this, info);
				} else {
					Util.myToast(this, info);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.layout_phone:
			startActivityForResult(new Intent(this, BindPhoneActivity.class),
					100);
			break;
		case R.id.layout_back:
			finish();
			break;
		case R.id.btn_pay:// 支付
			// Pay needs at least one method, which is only possible when bTotol lets both be
			// switched off.
			if (!bZhifubao && !bYue) {
				Util.myToast(this, "请至少选择一种支付方式！");
				return;
			}
			// Both selected charges payMony, the total minus the balance; for example price 10,
			// count 3 and balance 12 give 30 - 12 = 18.
			if (bZhifubao && bYue) {
				Order order = new Order(orderNo, name, Double.parseDouble(""
						+ payMony), count);
				onZhifubaoPay(order);
			} else if (bZhifubao && !bYue) {
				Order order = new Order(orderNo, name, Double.parseDouble(""
						+ totolPrice), count);

				onZhifubaoPay(order);
			} else if (!bZhifubao && bYue) {
				onYuePay();
			}
			break;
		case R.id.layout_user_quan:
			startActivity(new Intent(this, DiyongquanActivity.class));
			break;
		case R.id.layout_remind_price:
			// Flipping the balance toggle requires setPrice to recompute payMony and the shown
			// amounts.
			setOnclickRemindMoney();
			setPrice();
			break;
		case R.id.layout_zhifubao:
			// In tagPay 0 mode each icon toggles on its own, so both, one or neither can be
			// selected.
			if (bTotol) {
				if (bZhifubao) {
					iv_zhifubao.setImageResource(R.drawable.ic_select_cancel);
					bZhifubao = false;
				} else {
					iv_zhifubao.setImageResource(R.drawable.ic_select_ok);
					bZhifubao = true;
				}

			} else {
				// Outside bTotol the two rows act as a single choice; under tagPay 1, tapping the
				// already selected row changes nothing, so the balance option cannot be picked.
				if (!bZhifubao) {
					iv_zhifubao.setImageResource(R.drawable.ic_select_ok);
					iv_weixin.setImageResource(R.drawable.ic_select_cancel);
					bZhifubao = true;
					bYue = false;
				} else if (tagPay != 1) {
					iv_zhifubao.setImageResource(R.drawable.ic_select_cancel);
					iv_weixin.setImageResource(R.drawable.ic_select_ok);
					bZhifubao = false;
					bYue = true;
				}
			}
			break;
		case R.id.layout_weixin:
			if (bTotol) {
				if (bYue) {
					iv_weixin.setImageResource(R.drawable.ic_select_cancel);
					bYue = false;
				} else {
					iv_weixin.setImageResource(R.drawable.ic_select_ok);
					bYue = true;
				}
			} else {
				// Swaps the single choice; under tagPay 1 this row was made unclickable in
				// setPaySelect, after its listener was set.
				if (bZhifubao) {
					iv_zhifubao.setImageResource(R.drawable.ic_select_cancel);
					iv_weixin.setImageResource(R.drawable.ic_select_ok);
					bZhifubao = false;
					bYue = true;
				} else {
					iv_zhifubao.setImageResource(R.drawable.ic_select_ok);
					iv_weixin.setImageResource(R.drawable.ic_select_cancel);
					bZhifubao = true;
					bYue = false;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends order_done with totolPrice as account_money together with the deal id and credentials;
	 * the reply arrives on mUserMoneyPayHandler.
	 */
	private void onYuePay() {
		OrderPayByUserMoneyModel model = new OrderPayByUserMoneyModel();
		model.act = "order_done";
		model.account_money = totolPrice + "";
		model.id = id;
		model.email = LoginUtil.getUserName(this);
		model.pwd = LoginUtil.getUserPassword(this);
		mUser.OrderPayByUserMoney(model, mUserMoneyPayHandler);
	}

	private void onZhifubaoPay(Order order) {
		if (order == null) {
			Util.myToast(this, "订单不存在");
			return;
		}
		// PayUtil reports back through handler, whose handleMessage expects what == 1 with a
		// result string.
		PayUtil.pay(this, order, handler);
	}

	/**
	 * Only syncs the icon with the starting value of bRemindMoney; setOnclickRemindMoney below
	 * flips the flag.
	 */
	private void setRemindMoney() {
		if (bRemindMoney) {// 使用余额
			iv_remind_price.setImageResource(R.drawable.ic_select_ok);
		} else {
			iv_remind_price.setImageResource(R.drawable.ic_select_cancel);
		}
	}

	private void setOnclickRemindMoney() {
		if (bRemindMoney) {// 使用余额
			bRemindMoney = false;
			iv_remind_price.setImageResource(R.drawable.ic_select_cancel);
		} else {
			bRemindMoney = true;
			iv_remind_price.setImageResource(R.drawable.ic_select_ok);
		}
	}

	/**
	 * Compares the balance with price times count: for a total of 30, a balance of 40 gives tagPay
	 * 2, 12 gives 0 and 0 gives 1; a negative balance matches no branch and keeps the 1 set in
	 * initView.
	 */
	private void setPayType() {
		BigDecimal priceByOne = PriceMaths.build("" + price);
		BigDecimal tPrice = PriceMaths.muc(priceByOne,
				PriceMaths.build("" + count));
		int tag = PriceMaths.compare(useMoney, tPrice);
		int tag2 = PriceMaths.compare(useMoney, "0");
		// 余额不少于总价
		if (tag >= 0) {
			tagPay = 2;// 仅余额
		} else if (tag < 0 && tag2 > 0) {// 0--任意,1--仅支付宝,2--仅余额
			tagPay = 0;
		} else if (tag2 == 0) {// 余额为0
			tagPay = 1;
		}
		setPaySelect();
	}

	/**
	 * Mode 1 forces the PayUtil flow only and locks the other row; modes 0 and 2 leave the default
	 * selection, with bZhifubao true and bYue false.
	 */
	private void setPaySelect() {
		switch (tagPay) {
		case 0:
			bTotol = true;
			break;
		case 1:
			bTotol = false;
			layout_weixin.setClickable(false);
			bZhifubao = true;
			bYue = false;
			break;
		case 2:
			bTotol = false;
			break;
		default:
			break;
		}
	}

	/**
	 * 设置价格
	 * */
	private void setPrice() {
		// totolPrice is price times count, built from the string forms of the doubles; payMony is
		// that total minus the balance, floored at 0, so 30 - 40 gives 0, and it is the full total
		// when the balance toggle is off.
		try {
			BigDecimal priceByOne = PriceMaths.build("" + price);
			totolPrice = PriceMaths.muc(priceByOne,
					PriceMaths.build("" + count));

			tv_totol_price.setText(totolPrice + "元");
			if (bRemindMoney) {// 使用余额
				payMony = PriceMaths.dec(totolPrice, useMoney);
				if (PriceMaths.compare(payMony, "0") == -1) {
					payMony = PriceMaths.build("0");
				}
			} else {
				payMony = totolPrice;
			}
			tv_pay_price.setText(payMony + "元");
			tv_price_now.setText(totolPrice + "元");
			tv_count.setText("共" + count + "件");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 comes from BindPhoneActivity, and the masked number is refreshed only when
		// the stored mobile has 11 characters.
		if (requestCode == 100) {
			String mobile = LoginUtil.getUserMobile(this);
			if (mobile.length() == 11) {

				mobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
				tv_phone.setText(mobile);
			}
		}
	}

	private void getIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra(BundleName);
		// With no Bundle, every field keeps its default, for example count 0 and an empty name.
		if (bundle != null) {
			id = bundle.getLong(ID);
			name = bundle.getString(NAME);
			price = bundle.getDouble(PRICE);
			payPrice = bundle.getDouble(PAYPRICE);
			orderNo = bundle.getString(ORDERNO);
			count = bundle.getInt(COUNT);
			money = bundle.getDouble(MONEY);
		}

	}

	/**
	 * Pairs with getIntentData: each argument is stored under its key in one Bundle named by
	 * BundleName.
	 */
	public static Intent createIntent(Context activity, long id, String name,
			int count, double price, double payPrice, String orderNo,
			double money) {
		Intent intent = new Intent(activity, ConfirmOrderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong(ID, id);
		bundle.putString(NAME, name);
		bundle.putDouble(PRICE, price);
		bundle.putDouble(PAYPRICE, payPrice);
		bundle.putString(ORDERNO, orderNo);
		bundle.putInt(COUNT, count);
		bundle.putDouble(MONEY, money);
		intent.putExtra(BundleName, bundle);

		return intent;
	}
}
