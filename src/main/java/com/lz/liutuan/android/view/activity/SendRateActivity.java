/*
 * Lets a signed-in user post a text review with a one-to-five star score for an item whose two ids
 * arrive through the intent built by createIntent. onCreate reads those ids before the layout is
 * inflated, then initView wires the back button, the send button and the five star images to the
 * single onClick. Star taps update point and redraw the stars. The send button builds an
 * AddRateModel from point, the typed text and the stored login name and password, and hands it to
 * mShop with mHandler. mHandler parses the JSON reply in setData, shows its info message and opens
 * LoginActivity when the server reports the user as logged out.
 */
package com.lz.liutuan.android.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.http.api.mgr.EngineITF;
import com.lz.liutuan.android.http.api.mgr.OnReceivedHandler;
import com.lz.liutuan.android.http.client.IShop;
import com.lz.liutuan.android.http.client.param.AddRateModel;
import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 发布评论
 * @FileName SendRateActivity.java
 */
public class SendRateActivity extends Activity implements View.OnClickListener {
	private LinearLayout layout_back;// 返回按钮
	private TextView tv_title;// 页面标题
	private Button btn_send;// 确认发送按钮
	private EditText ed_rate;// 编辑评论
	private ImageView iv_star1, iv_star2, iv_star3, iv_star4, iv_star5;// 星级评分
	/**
	 * Service proxy obtained from EngineITF when the activity is constructed; onSend issues the
	 * AddRate request through it.
	 */
	private IShop mShop = EngineITF.get(IShop.class);// 读取网络数据
	/**
	 * Built anew on every send in onSend and dismissed by mHandler when any reply arrives.
	 */
	private AlertDialog loadingDialog = null;// 加载样式
	private String rate = "";// 发布评论
	/**
	 * Starts at 1, so a review sent without touching a star carries one star; each star tap
	 * overwrites it with that star's position, 1 to 5.
	 */
	private int point = 1;// 星级评分
	/**
	 * Key of the nested Bundle that createIntent writes and getIntentData reads; both sides must
	 * use the same value, as with the two item keys below.
	 */
	private static String BundleName = "SendRate";// 传递Bundle
	private static String ID = "ID";// 传递Bundle
	private static String DEAL_ID = "DEAL_ID";// 传递Bundle

	// 请求运行数据接口
	OnReceivedHandler<String> mHandler = new OnReceivedHandler<String>() {
		// Receives the raw reply, or null data plus an error code that Util turns into a message;
		// the loading dialog is dismissed in both cases.
		public void onReceived(String data, int error) {
			if (data != null) {
				setData(data);
			} else {
				Util.myToast(SendRateActivity.this, Util.getErrorMsg(error));
			}
			// 取消加载进度条
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	};
	/**
	 * Both ids stay 0 when the intent has no SendRate bundle, and are then sent as 0 in the
	 * request.
	 */
	private long deal_id = 0;// 商品ID
	private long id = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the ids before any view exists; they are only used later, when sending.
		getIntentData();
		setContentView(R.layout.activity_send_rate);
		initView();
	}

	/** 初始化组件 **/
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("发布评论");
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		ed_rate = (EditText) findViewById(R.id.ed_rate);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		iv_star1 = (ImageView) findViewById(R.id.iv_star1);
		iv_star1.setOnClickListener(this);
		iv_star2 = (ImageView) findViewById(R.id.iv_star2);
		iv_star2.setOnClickListener(this);
		iv_star3 = (ImageView) findViewById(R.id.iv_star3);
		iv_star3.setOnClickListener(this);
		iv_star4 = (ImageView) findViewById(R.id.iv_star4);
		iv_star4.setOnClickListener(this);
		iv_star5 = (ImageView) findViewById(R.id.iv_star5);
		iv_star5.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every star case first resets all five images to the up drawable through setStarImage,
		// then sets stars 1 through the tapped one to the down drawable; tapping star 3 gives
		// point 3 with stars 1 to 3 down and 4 to 5 up.
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.iv_star1:
			point = 1;
			setStarImage();
			iv_star1.setImageResource(R.drawable.ic_star_down);
			break;
		case R.id.iv_star2:
			point = 2;
			setStarImage();
			iv_star1.setImageResource(R.drawable.ic_star_down);
			iv_star2.setImageResource(R.drawable.ic_star_down);
			break;
		case R.id.iv_star3:
			point = 3;
			setStarImage();
			iv_star1.setImageResource(R.drawable.ic_star_down);
			iv_star2.setImageResource(R.drawable.ic_star_down);
			iv_star3.setImageResource(R.drawable.ic_star_down);
			break;
		case R.id.iv_star4:
			point = 4;
			setStarImage();
			iv_star1.setImageResource(R.drawable.ic_star_down);
			iv_star2.setImageResource(R.drawable.ic_star_down);
			iv_star3.setImageResource(R.drawable.ic_star_down);
			iv_star4.setImageResource(R.drawable.ic_star_down);
			break;
		case R.id.iv_star5:
			point = 5;
			setStarImage();
			iv_star1.setImageResource(R.drawable.ic_star_down);
			iv_star2.setImageResource(R.drawable.ic_star_down);
			iv_star3.setImageResource(R.drawable.ic_star_down);
			iv_star4.setImageResource(R.drawable.ic_star_down);
			iv_star5.setImageResource(R.drawable.ic_star_down);
			break;
		case R.id.btn_send:
			onSend();
			break;
		}
	}

	/**
	 * 设置星级图片
	 */
	private void setStarImage() {
		// Runs before each fill so that picking a lower score after a higher one clears the stars
		// above it.
		iv_star1.setImageResource(R.drawable.ic_star_up);
		iv_star2.setImageResource(R.drawable.ic_star_up);
		iv_star3.setImageResource(R.drawable.ic_star_up);
		iv_star4.setImageResource(R.drawable.ic_star_up);
		iv_star5.setImageResource(R.drawable.ic_star_up);
	}

	private void onSend() {
		// The dialog is built here but only shown when there is text to send; an empty comment
		// ends with a toast and no request.
		loadingDialog = Util.showSystemLoadingDialog(SendRateActivity.this,
				"信息提交中...");
		// Either connection check being true lets the request go ahead; otherwise a toast from the
		// string resources is shown and nothing is sent.
		if (Util.isNetworkConnected(this) || Util.isWifiConnected(this)) {
			rate = ed_rate.getText().toString();
			if (TextUtils.isEmpty(rate)) {
				Util.myToast(SendRateActivity.this, "请输入评论哟！");
			} else {
				loadingDialog.show();
				AddRateModel model = new AddRateModel();
				model.act = "add_rates";
				// city_id is always 0 here, and act names the server action.
				model.city_id = 0;
				model.id = id;
				model.deal_id = deal_id;
				model.dp_point = point;
				model.content = rate;
				// The credentials come from the values LoginUtil holds, not from anything typed on
				// this screen.
				model.pwd = LoginUtil.getUserPassword(this);
				model.email = LoginUtil.getUserName(this);
				mShop.AddRate(model, mHandler);
			}
		} else {
			Util.myToast(SendRateActivity.this,
					getResources()
							.getString(R.string.msg_unnetwork_connected));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			// Closes the response handler together with the activity.
			mHandler.doClose();
		}
	}

	private void setData(String data) {
		try {
			JSONObject dataJson = new JSONObject(data);
			// optInt and optString give 0 and an empty string for missing keys; LoginActivity is
			// started only when return is 1 and user_login_status is 0 or absent, while the info
			// toast is shown for every parsed reply.
			int result_status = dataJson.optInt("return");
			String info = dataJson.optString("info");
			if (result_status == 1) {
				int user_login_status = dataJson.optInt("user_login_status");
				if (user_login_status == 0) {
					startActivity(new Intent(SendRateActivity.this, LoginActivity.class));
				}
			}
			Util.myToast(SendRateActivity.this, info);
		} catch (JSONException e) {
			// Malformed JSON is only printed; the user sees no message, though mHandler still
			// dismisses the dialog.
			e.printStackTrace();
		}
	}

	/**
	 * 获取通信数据
	 */
	private void getIntentData() {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getBundleExtra(BundleName);
		if (bundle != null) {
			id = bundle.getLong(ID);
			deal_id = bundle.getLong(DEAL_ID);
		}
	}

	/**
	 * Builds the launch intent with both ids nested in a Bundle under BundleName, the shape
	 * getIntentData reads back.
	 */
	public static Intent createIntent(Context activity, long id, long deal_id) {
		Intent intent = new Intent(activity, SendRateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong(ID, id);
		bundle.putLong(DEAL_ID, deal_id);
		intent.putExtra(BundleName, bundle);
		return intent;
	}
}
