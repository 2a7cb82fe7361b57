/*
 * Fetches the full deal category catalogue from the shop API and shows it as a list of parent
 * categories with their child categories. onCreate sends the request in getData, and mHandler
 * passes the reply to setData. setData calls getPDealCateList to fill the listCate field, and
 * setAdapater binds that field to the ListView. createIntent and getIntentData carry an int tag
 * through a nested bundle extra.
 */
package com.lz.liutuan.android.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.adapter.AllCategoryAdpater;
import com.lz.liutuan.android.http.api.mgr.EngineITF;
import com.lz.liutuan.android.http.api.mgr.OnReceivedHandler;
import com.lz.liutuan.android.http.client.IShop;
import com.lz.liutuan.android.http.client.param.AllCategoryModel;
import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.utils.Util;
import com.lz.liutuan.android.view.model.DealCate;
import com.lz.liutuan.android.view.model.ParentDealCate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllCategoryActivity extends Activity implements View.OnClickListener {
	
	private static String BundleName ="BindPhone";
	private static String TAG = "TAG";

	private IShop mShop = EngineITF.get(IShop.class);
	private AlertDialog loadingDialog = null;
	
	private LinearLayout layout_back,layout_no_data;
	private ListView lv_cate;
	private TextView tv_title;
	
	private List<ParentDealCate> listCate = null;
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_category);
		initView();
		getData();
	}
	
	private void initView() {
		layout_back = (LinearLayout)findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		
		layout_no_data = (LinearLayout)findViewById(R.id.layout_no_data);
		lv_cate = (ListView)findViewById(R.id.lv_cate);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		}
	}
	
	private void getData() {
		loadingDialog = Util.showSystemLoadingDialog(this, "数据获取中...");
		// The request is sent only if either a mobile or a Wi‑Fi connection is reported; otherwise
		// a toast is shown.
		if (!Util.isNetworkConnected(this)  
                && !Util.isWifiConnected(this)){
			Util.myToast(this, getResources().getString(R.string.msg_unnetwork_connected));
        } else {
        	loadingDialog.show();
			
			AllCategoryModel model = new AllCategoryModel();
			model.act = "cate_catalogue";
			model.pwd = LoginUtil.getUserPassword(this);
			model.email = LoginUtil.getUserName(this);
			
			mShop.GetAllCategory(model, mHandler);
        }
	}
	
	OnReceivedHandler<String> mHandler = new OnReceivedHandler<String>() {
		
		@Override
		public void onReceived(String data, int error) {
			// A null data means the request failed and the error code becomes a toast. The dialog
			// is dismissed either way.
			if (data != null) {
				setData(data);
			} else {
				Util.myToast(AllCategoryActivity.this, Util.getErrorMsg(error));
			}
			if (loadingDialog != null) loadingDialog.dismiss();
		}
	};
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		if (mHandler != null) {
			mHandler.doClose();
		}
	}
	
	private void setData(String data) {
		try {
			JSONObject dataJson = new JSONObject(data);
			int result_status = dataJson.optInt("return");
			String info = dataJson.optString("info");
			// Only a "return" of 1 is parsed. Any other value just shows the server's "info" text.
			if (result_status == 1) {
				
				// The return value is ignored because getPDealCateList also stores the result in
				// listCate, which setAdapater reads.
				getPDealCateList(dataJson);
				setAdapater();
			} else {
				Util.myToast(this, info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void setAdapater() {
		AllCategoryAdpater adapter = new AllCategoryAdpater(this, listCate);
		lv_cate.setAdapter(adapter);
	}
	
	/**
	 * Builds one ParentDealCate per entry of "deal_cate_list", each holding its "deal_cate_type"
	 * children. A missing or empty array leaves listCate as it was. A parent without children gets
	 * a null child list.
	 */
	private List<ParentDealCate> getPDealCateList(JSONObject dataJson) {
		ParentDealCate cate = null;
		if (dataJson == null) return null;
		JSONArray cateArray = dataJson.optJSONArray("deal_cate_list");
		if (cateArray != null && cateArray.length() > 0) {
			listCate = new ArrayList<ParentDealCate>();
			for (int j=0; j<cateArray.length(); j++) {
				JSONObject ob = cateArray.optJSONObject(j);
				long id = ob.optLong("id");
				String name = ob.optString("name");
				String uname = ob.optString("uname");
				List<DealCate> cates = null;
				JSONArray deal_cate_type = ob.optJSONArray("deal_cate_type");
				if (deal_cate_type != null && deal_cate_type.length() > 0) {
					cates = new ArrayList<DealCate>();
					for (int i=0; i<deal_cate_type.length(); i++) {
						JSONObject cb = deal_cate_type.optJSONObject(i);
						DealCate c = getDealCate(cb);
						cates.add(c);
					}
					// Past six children, a "更多" entry with id -1 is inserted at index 5. For 8
					// children the list grows to 9: positions 0–4 are real, 5 is "更多", and 6–8 are
					// the rest.
					if (cates.size() > 6) {
						DealCate c = new DealCate(-1, "更多", "更多");
						cates.add(5, c);
					}
				}
				cate = new ParentDealCate(id, name, uname, cates, false);
				listCate.add(cate);
			}
		}
		return listCate;
	}
	
	/**
	 * Missing keys become 0 for the id and an empty string for the names, following
	 * optLong/optString.
	 */
	private DealCate getDealCate(JSONObject dataJson) {
		if (dataJson == null) return null;
		long id = dataJson.optLong("id");
		String name = dataJson.optString("name");
		String uname = dataJson.optString("uname");
		return new DealCate(id, name, uname);
	}
	
	private int tag = 0;
	
	private void getIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra(BundleName);
		if (bundle != null) {
			tag = bundle.getInt(TAG);
		}
	}
	
	/**
	 * Stores tag under key TAG in a bundle that is added as the extra named BundleName;
	 * getIntentData reads it back from there.
	 */
	public static Intent createIntent(Context activity, int tag) {
		Intent intent = new Intent(activity, AllCategoryActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt(TAG, tag);
		intent.putExtra(BundleName, bundle);
		return intent;
	}

}
