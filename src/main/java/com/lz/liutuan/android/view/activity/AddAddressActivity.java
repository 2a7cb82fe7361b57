/*
 * Collects a consignee's name, phone, street address, postcode and a province/city/area choice,
 * and submits them through the user API as an EditAddressModel. createIntent packs an address id;
 * a positive id pre-fills the form from LocalData.myAddress, and 0 starts an empty form. The three
 * region spinners are chained: each list is loaded from LocalDataManage by its parent region id.
 * Their selection listeners keep provinceId, cityId and areaId current and rebuild the lower
 * levels. On save the fields are validated, the request is sent, and setData reads the reply, then
 * either closes the screen or opens login.
 */
package com.lz.liutuan.android.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.lz.liutuan.R;
import com.lz.liutuan.android.adapter.RegoinAdapter;
import com.lz.liutuan.android.db.LocalDataManage;
import com.lz.liutuan.android.http.api.mgr.EngineITF;
import com.lz.liutuan.android.http.api.mgr.OnReceivedHandler;
import com.lz.liutuan.android.http.client.IUser;
import com.lz.liutuan.android.http.client.param.EditAddressModel;
import com.lz.liutuan.android.utils.LocalData;
import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.utils.Util;
import com.lz.liutuan.android.view.model.Address;
import com.lz.liutuan.android.view.model.Region;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends Activity implements View.OnClickListener {
	
	private static String BundleName ="BindPhone";
	private static String TAG = "TAG";

	/**
	 * API client for the address request; its replies arrive in mHandler.
	 */
	private IUser mUser = EngineITF.get(IUser.class);
	private AlertDialog loadingDialog = null;
	
	private EditText et_name,et_phone,et_address,et_post_code;
	private Button btn_save;
	private LinearLayout layout_back;
	
	private RelativeLayout layout_check;
	private ImageView iv_check;
	/**
	 * Mirrors whether the checkmark image is visible; toggled by taps on layout_check.
	 */
	private boolean bCheck = false;
	
	private Spinner sp_province,sp_city,sp_area;
	
	private RegoinAdapter pAdapter = null;
	private RegoinAdapter cAdapter = null;
	private RegoinAdapter aAdapter = null;
	
	private List<Region> provinceList = null;
	private List<Region> cityList = null;
	private List<Region> areaList = null;
	
	/**
	 * Selected region ids; 0 means nothing chosen yet. They are seeded by fitData when editing and
	 * overwritten by RegoinListear as the user picks.
	 */
	private long provinceId = 0;
	private long cityId = 0;
	private long areaId = 0;
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initView, which reads id to choose between editing and adding.
		getIntentData();
		setContentView(R.layout.activity_edit_address);
		initView();
	}
	
	private void initView() {
		layout_back = (LinearLayout)findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		
		et_name = (EditText)findViewById(R.id.ed_name);
		et_phone = (EditText)findViewById(R.id.ed_phone);
		et_address = (EditText)findViewById(R.id.ed_address);
		et_post_code = (EditText)findViewById(R.id.ed_post_code);
		
		btn_save = (Button)findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		
		layout_check = (RelativeLayout)findViewById(R.id.layout_check);
		layout_check.setOnClickListener(this);
		iv_check = (ImageView)findViewById(R.id.iv_check);
		
		sp_province = (Spinner)findViewById(R.id.sp_province);
		sp_city = (Spinner)findViewById(R.id.sp_city);
		sp_area = (Spinner)findViewById(R.id.sp_area);
		
		// A positive id means an existing address is being edited, so the saved values and region
		// ids are applied before the spinners are filled and can be preselected.
		if (id > 0) {
			Address address = LocalData.myAddress;
			if (address != null) {
				fitData(address);
				setRegoin();
			}
		} else {
			setRegoin();
		}
	}
	
	/**
	 * Maps region levels 2–4 of the stored address onto province, city and area, the same levels
	 * onSave sends back.
	 */
	private void fitData(Address address) {
		et_name.setText(address.getConsignee());
		et_phone.setText(address.getPhone());
		et_address.setText(address.getDelivery_detail());
		et_post_code.setText(address.getPostcode());
		provinceId = address.getRegion_lv2();
		cityId = address.getRegion_lv3();
		areaId = address.getRegion_lv4();
	}
	
	private void setRegoin() {
		// Top-level regions are the children of region 1; if none come back, all three spinners
		// stay empty.
		provinceList = LocalDataManage.getParentRegion(this, 1);
		if (provinceList != null && provinceList.size()>0) {
			pAdapter = new RegoinAdapter(this,provinceList);
			sp_province.setAdapter(pAdapter);
			setSelection(sp_province, provinceList, provinceId);
			sp_province.setOnItemSelectedListener(new RegoinListear(0));
			
			// Cities are seeded from the first province. The province listener reloads them for
			// whichever province is reported as selected.
			cityList = LocalDataManage.getParentRegion(this, provinceList.get(0).getId());
			cAdapter = new RegoinAdapter(this, cityList);
			sp_city.setAdapter(cAdapter);
			setSelection(sp_city, cityList, cityId);
			sp_city.setOnItemSelectedListener(new RegoinListear(1));
			
			if (cityList != null && cityList.size() > 0) {
				setAreaAdapter(cityList.get(0).getId());
			}
		}
	}
	
	private void setAreaAdapter(long id) {
		// Runs only while a city list exists; the saved areaId is then preselected if it appears
		// in the new list.
		if (cityList != null && cityList.size() > 0) {
			areaList = LocalDataManage.getParentRegion(this, id);
			aAdapter = new RegoinAdapter(this, areaList);
			sp_area.setAdapter(aAdapter);
			setSelection(sp_area, areaList, areaId);
			sp_area.setOnItemSelectedListener(new RegoinListear(2));
		}
	}

	/** 选中保存的地区 */
	private void setSelection(Spinner spinner, List<Region> list, long regionId) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId() == regionId) {
				spinner.setSelection(i);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.layout_check:
			if (bCheck) {
				bCheck = false;
				iv_check.setVisibility(View.GONE);
			} else {
				bCheck = true;
				iv_check.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_save:
			onSave();
			break;
		}
	}
	
	private void onSave() {
		loadingDialog = Util.showSystemLoadingDialog(this, "地址保存中...");
		// Continues only if either a mobile or a Wi‑Fi connection is reported.
		if (!Util.isNetworkConnected(this)  
                && !Util.isWifiConnected(this)){
			Util.myToast(this, getResources().getString(R.string.msg_unnetwork_connected));
        } else {
        	String name = et_name.getText().toString();
        	String phone = et_phone.getText().toString();
        	String address = et_address.getText().toString();
        	String post_code = et_post_code.getText().toString();
        	
        	// Rules: name 2–15 characters, phone at least 7, address 5–60 and not only digits,
        	// postcode exactly 6. The first failing rule shows its message and stops the save.
        	if (TextUtils.isEmpty(name) || name.length() < 2 || name.length() > 15) {
        		Util.myToast(this, "请输入2-15个字的名称！");
        		return;
        	}
        	if (TextUtils.isEmpty(phone) || phone.length() < 7) {
        		Util.myToast(this, "请输入至少7位号码！");
        		return;
        	}
        	if (TextUtils.isEmpty(address) || address.length() < 5 || address.length() > 60 || isNumeric(address)) {
        		Util.myToast(this, "请输入5-60个字，并不能全为数字！");
        		return;
        	}
        	if (TextUtils.isEmpty(post_code) || post_code.length() != 6) {
        		Util.myToast(this, "请输入6位邮政编码！");
        		return;
        	}
        	
        	if (loadingDialog != null) loadingDialog.show();
			EditAddressModel model = new EditAddressModel();
			// Credentials come from LoginUtil, city_id and region_lv1 are sent as 0, and the
			// intent id is passed as model.id.
			model.act = "add_addr";
			model.phone = phone;
			model.pwd = LoginUtil.getUserPassword(this);
			model.email = LoginUtil.getUserName(this);
			model.city_id = 0;
			model.consignee = name;
			model.region_lv1 = 0;
			model.region_lv2 = provinceId;
			model.region_lv3 = cityId;
			model.region_lv4 = areaId;
			model.delivery_detail = address;
			model.postcode = post_code;
			model.id = id;
			mUser.EditAddress(model, mHandler);
        }
	}
	
	private boolean isNumeric(String str){ 
		// matches() needs the whole string to be digits, so "12345" is numeric and "12a45" is not.
		// An empty string also matches, but empty addresses are rejected earlier.
		Pattern pattern = Pattern.compile("[0-9]*"); 
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
		} 
	
	/**
	 * A null data means the request failed, and the error code is turned into a toast. The loading
	 * dialog is dismissed in both cases.
	 */
	OnReceivedHandler<String> mHandler = new OnReceivedHandler<String>() {
		
		@Override
		public void onReceived(String data, int error) {
			if (data != null) {
				setData(data);
			} else {
				Util.myToast(AddAddressActivity.this, Util.getErrorMsg(error));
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
	
	/**
	 * The server's "info" message is always shown. With "return" equal to 1, a "user_login_status"
	 * of 0 opens LoginActivity and any other value closes this screen. optInt yields 0 when a key
	 * is missing, so a missing status also leads to login.
	 */
	private void setData(String data) {
		try {
			JSONObject dataJson = new JSONObject(data);
			int result_status = dataJson.optInt("return");
			String info = dataJson.optString("info");
			Util.myToast(this, info);
			if (result_status == 1) {
				int user_login_status = dataJson.optInt("user_login_status");
				if (user_login_status == 0) {
					startActivity(new Intent(this, LoginActivity.class));
				} else {
					finish();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * tag selects the level: 0 province, 1 city, 2 area. A higher level refills the spinners below
	 * it.
	 */
	class RegoinListear implements AdapterView.OnItemSelectedListener {
		private int tag;
		
		public RegoinListear(int tag) {
			this.tag = tag;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			switch (tag) {
			case 0: // 省
				if (provinceList != null && provinceList.size() > 0) {
					// Picking a province reloads its cities and tries to keep the saved cityId.
					// Areas are then loaded for the first city, and the city listener updates them
					// on its next selection.
					provinceId = provinceList.get(position).getId();
					cityList = LocalDataManage.getParentRegion(AddAddressActivity.this, provinceId);
					cAdapter = new RegoinAdapter(AddAddressActivity.this, cityList);
					sp_city.setAdapter(cAdapter);
					setSelection(sp_city, cityList, cityId);
					
					if (cityList != null && cityList.size() > 0) {
						setAreaAdapter(cityList.get(0).getId());
					}
				}
				break;
			case 1:
				if (cityList != null && cityList.size() > 0) {
					// Records the city and reloads its areas, keeping the saved areaId if it is
					// present.
					cityId = cityList.get(position).getId();
					setAreaAdapter(cityId);
				}
				break;
				
			case 2:
				if (areaList != null && areaList.size() > 0) {
					areaId = areaList.get(position).getId();
				}
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}

	}
	
	private long id = 0;
	
	/**
	 * Reads the id that createIntent stored under key TAG inside the bundle extra named
	 * BundleName. A missing bundle leaves id at 0, which means add mode.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra(BundleName);
		if (bundle != null) {
			id = bundle.getLong(TAG);
		}
	}
	
	public static Intent createIntent(Context activity, long id) {
		Intent intent = new Intent(activity, AddAddressActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong(TAG, id);
		intent.putExtra(BundleName, bundle);
		return intent;
	}

}
