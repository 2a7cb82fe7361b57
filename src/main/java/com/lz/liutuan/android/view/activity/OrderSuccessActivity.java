/*
 * Shows the details of one order. A caller builds the launch Intent with createIntent, which nests
 * the order id inside an inner Bundle. onCreate reads that id back, inflates the layout, binds the
 * views and asks the shop API for the order detail. The reply arrives in mBindHandler, which
 * either fills in the first ordered item's name and the list of coupon codes through
 * setOrderDetailData or shows an error toast, and dismisses the loading dialog in both cases. The
 * id field is shared between getIntentData and getData, so getIntentData must run first.
 */
package com.lz.liutuan.android.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.adapter.LiutuanquanAdapter;
import com.lz.liutuan.android.http.api.mgr.EngineITF;
import com.lz.liutuan.android.http.api.mgr.OnReceivedHandler;
import com.lz.liutuan.android.http.client.IShop;
import com.lz.liutuan.android.http.client.param.OrderDetailModel;
import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderSuccessActivity extends Activity implements View.OnClickListener {
	private IShop mShop = EngineITF.get(IShop.class);
	private AlertDialog loadingDialog = null;
	/**
	 * Key under which createIntent nests the Bundle; getIntentData must read the same key, or id
	 * stays 0.
	 */
	private static String BundleName = "OrderDetail";
	private static String ID = "ID";
	
	/**
	 * The id goes into an inner Bundle rather than straight into the Intent extras, so it has to
	 * be read back with getBundleExtra, as getIntentData does.
	 */
	public static Intent createIntent(Context activity, long id){
		Intent intent = new Intent(activity, OrderSuccessActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong(ID, id);
		intent.putExtra(BundleName, bundle);
		return intent;
	}
	
	private TextView tv_title,tv_name,tv_count;
	private LinearLayout layout_back;
	private Button btn_liutuanquan,btn_gouwu;
	private ListView lv_liutuanquan;
	/**
	 * id holds the order id from the Intent and is sent with the request; it stays 0 when the
	 * Intent carries no Bundle. goods_id is set from the first ordered item in the reply.
	 */
	private long orderId=0,goods_id=0,id=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the id before getData runs, so the request carries it.
		getIntentData();
		setContentView(R.layout.activity_order_success);
		// Must come before getData, because the reply handler writes into tv_name, tv_count and
		// lv_liutuanquan.
		initView();
		getData();
	}
	
	private void initView(){
		tv_title =(TextView) findViewById(R.id.tv_title);
		tv_title.setText("订单详情");
		tv_name =(TextView) findViewById(R.id.tv_name);
		tv_count =(TextView) findViewById(R.id.tv_count);
		layout_back =(LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		btn_liutuanquan =(Button) findViewById(R.id.btn_liutuanquan);
		btn_liutuanquan.setOnClickListener(this);
		btn_gouwu =(Button) findViewById(R.id.btn_gouwu);
		btn_gouwu.setOnClickListener(this);
		lv_liutuanquan =(ListView) findViewById(R.id.lv_liutuanquan);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.layout_back:
			finish();
			break;
		case R.id.btn_liutuanquan:
			startActivity(new Intent(OrderSuccessActivity.this, LiutuanQuanActivity.class));
			break;
		case R.id.btn_gouwu:
			startActivity(new Intent(OrderSuccessActivity.this, MainActivity.class));
			break;
		}
	}
	
	private void getData(){
		// The dialog created here is dismissed by mBindHandler once a reply arrives.
		loadingDialog = Util.showSystemLoadingDialog(this, "获取信息中...");
		// The request is sent only when at least one of the two connection checks passes;
		// otherwise only the offline toast is shown.
		if (!Util.isNetworkConnected(this) && !Util.isWifiConnected(this)) {
			Util.myToast(this,getResources().getString(R.string.msg_unnetwork_connected));
		}else{
			OrderDetailModel model = new OrderDetailModel();
			model.act = "my_order_detail";
			model.id = id;
			model.city_id = 0;
			// The credentials stored by LoginUtil go with the request: the password as pwd and the
			// user name as email.
			model.pwd = LoginUtil.getUserPassword(this);
			model.email = LoginUtil.getUserName(this);
			mShop.GetOrderDetail(model, mBindHandler);
		}
	}
	
	/**
	 * Callback for the detail request. Non-null data is parsed, and null data shows the message
	 * that Util maps from the error code.
	 */
	OnReceivedHandler<String> mBindHandler = new OnReceivedHandler<String>() {
		@Override
		public void onReceived(String data,int error) {
			if(data!=null){
				setOrderDetailData(data);
			}else{
				Util.myToast(OrderSuccessActivity.this, Util.getErrorMsg(error));
			}
			if(loadingDialog != null) loadingDialog.dismiss();
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mBindHandler != null) mBindHandler.doClose();
	}
	
	/**
	 * The opt getters fall back to 0, an empty string or null when a key is missing, so only text
	 * that is not a JSON object raises JSONException, which is printed and otherwise ignored.
	 */
	private void setOrderDetailData(String data) {
		try {
			JSONObject dataJson = new JSONObject(data);
		    // A "return" of 1 means success. Any other value, including 0 for a missing key, shows
		    // the "info" text as a toast.
		    int result_status = dataJson.optInt("return");
		    String info = dataJson.optString("info");
		    
		    if(result_status==1){
		    	long id = dataJson.optLong("id");
		    	JSONArray orderGoods = dataJson.optJSONArray("orderGoods");
			    // Only the first entry of orderGoods is shown; any further goods are not
			    // displayed.
			    if(orderGoods!=null && orderGoods.length()>0){
			    	JSONObject OB = orderGoods.optJSONObject(0);
			    	goods_id = OB.optLong("goods_id");
			    	String name = OB.optString("name");
			    	tv_name.setText(name);
			    	String num = OB.optString("num");
			    }
			    JSONArray coupons = dataJson.optJSONArray("coupons");
			    if(coupons!=null && coupons.length()>0){
			    	List<String> list = new ArrayList<String>();
			    	// The count label shows the number of coupons, for example 3 coupons give
			    	// "（共3张）".
			    	tv_count.setText("（共"+coupons.length()+"张）");
			    	for(int i=0;i<coupons.length();i++){
			    		JSONObject coupon = coupons.optJSONObject(i);
			    		// Each coupon's "password" string becomes one row of the list.
			    		String content = coupon.optString("password");
			    		list.add(content);
			    	}
				    LiutuanquanAdapter mAdapter = new LiutuanquanAdapter(this, list);
					lv_liutuanquan.setAdapter(mAdapter);
					
					// The ListView height is set explicitly so every row shows, with each row
					// taken as 35 dp scaled by the screen density. For example, 3 coupons at
					// density 2.0 give 3 × 2.0 × 35 = 210 px.
					ViewGroup.LayoutParams params = lv_liutuanquan.getLayoutParams();
					params.height = (int) ((int) Math.ceil(list.size())*Util.getDensity(this)*35.0F);
					lv_liutuanquan.setLayoutParams(params);
			    }		    
		    }else{
	    		Util.myToast(this, info);
	    	}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void getIntentData() {
		Intent intent = getIntent();
		// getBundleExtra returns null when the Intent was not built by createIntent; id then keeps
		// its default of 0.
		Bundle bundle = intent.getBundleExtra(BundleName);
		if (bundle != null) {
			id = bundle.getLong(ID);
		}
	}
}
