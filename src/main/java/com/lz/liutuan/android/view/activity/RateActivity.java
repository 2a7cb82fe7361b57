/*
 * Displays all reviews of one item. createIntent packs the name, a JSON array string of reviews
 * and the total point into a nested Bundle. onCreate reads these back into fields before initView
 * and setRate use them. setRate lights the first total_point stars and, if the review string
 * parses as a non-empty JSON array, turns each element into a Rate that RateAdpater shows in
 * lv_rate. Tapping the back layout finishes the screen.
 */
package com.lz.liutuan.android.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.adapter.RateAdpater;
import com.lz.liutuan.android.view.model.Rate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class RateActivity  extends Activity implements View.OnClickListener{
	/**
	 * BundleName and RATE hold the same text, but they never collide: one names the Intent extra
	 * and the other a key inside the inner Bundle.
	 */
	private static String BundleName = "RATE";
	private static String NAME = "NAME";
	private static String RATE = "RATE";
	private static String POINT = "POINT";
	
	private TextView title,tv_name,tv_totol_point;
	private ImageView iv_star1,iv_star2,iv_star3,iv_star4,iv_star5;
	private LinearLayout layout_back;
	private ListView lv_rate;
	private int total_point = 0;
	private String name="";
	private String rates="";
	
	/**
	 * rates is expected to be the JSON array text of the reviews; each element is read for id,
	 * content, user_name, create_time and point.
	 */
	public static Intent createIntent(Context activity,String name,String rates, int total_point){
		Intent intent = new Intent(activity, RateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt(POINT, total_point);
		bundle.putString(RATE, rates);
		bundle.putString(NAME, name);
		intent.putExtra(BundleName, bundle);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rate);
		// Runs before initView, because initView writes name and total_point into the views.
		getIntentData();
		initView();
		
		setRate();
	}

	private void initView() {
		layout_back = (LinearLayout)findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		
		title = (TextView)findViewById(R.id.tv_title);
		title.setText("全部评论");
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_name.setText(name);
		
		iv_star1 = (ImageView)findViewById(R.id.iv_star1);
		iv_star2 = (ImageView)findViewById(R.id.iv_star2);
		iv_star3 = (ImageView)findViewById(R.id.iv_star3);
		iv_star4 = (ImageView)findViewById(R.id.iv_star4);
		iv_star5 = (ImageView)findViewById(R.id.iv_star5);
		lv_rate = (ListView)findViewById(R.id.lv_rate);
		tv_totol_point = (TextView)findViewById(R.id.tv_totol_point);
		// For example, a total_point of 4 shows "4分".
		tv_totol_point.setText(total_point+"分");
	}
	
	private void setRate(){
		// Only the values 1 to 5 change any image. For example, 3 sets stars one to three to
		// ic_star_down. A value of 0, a negative value or one above 5 leaves all five stars as the
		// layout defines them.
		if(total_point==1){
			iv_star1.setImageResource(R.drawable.ic_star_down);
		}else if(total_point==2){
			iv_star1.setImageResource(R.drawable.ic_star_down);
			iv_star2.setImageResource(R.drawable.ic_star_down);
		}else if(total_point==3){
			iv_star1.setImageResource(R.drawable.ic_star_down);
			iv_star2.setImageResource(R.drawable.ic_star_down);
			iv_star3.setImageResource(R.drawable.ic_star_down);
		}else if(total_point==4){
			iv_star1.setImageResource(R.drawable.ic_star_down);
			iv_star2.setImageResource(R.drawable.ic_star_down);
			iv_star3.setImageResource(R.drawable.ic_star_down);
			iv_star4.setImageResource(R.drawable.ic_star_down);
		}else if(total_point==5){
			iv_star1.setImageResource(R.drawable.ic_star_down);
			iv_star2.setImageResource(R.drawable.ic_star_down);
			iv_star3.setImageResource(R.drawable.ic_star_down);
			iv_star4.setImageResource(R.drawable.ic_star_down);
			iv_star5.setImageResource(R.drawable.ic_star_down);
		}
		
		// A null or empty rates string skips parsing, so the list gets no adapter.
		if(!TextUtils.isEmpty(rates)){
			try {
				JSONArray jsonRate =new JSONArray(rates);
				// The constructor never returns null. The length check only keeps an empty array
				// from producing an adapter.
				if(jsonRate!=null && jsonRate.length()>0){
					setRateArr(jsonRate);
				}
			} catch (JSONException e) {
				// Text that is not a JSON array is only printed, and the list stays without an
				// adapter.
				e.printStackTrace();
			}
		}		
	}
	
	private void setRateArr(JSONArray jsonRate){
		List<Rate> rateList = new ArrayList<Rate>();
		for(int i=0;i<jsonRate.length();i++){
			JSONObject ob = jsonRate.optJSONObject(i);
			// Missing fields fall back to 0 or an empty string through the opt getters.
			Rate rate = new Rate(ob.optLong("id"), ob.optString("content"), ob.optString("user_name"), ob.optString("create_time"), ob.optInt("point"));
			rateList.add(rate);
		}
		
		RateAdpater mRateAdpater = new RateAdpater(this, rateList);
		lv_rate.setAdapter(mRateAdpater);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.layout_back:
			finish();			
			break;
		}
	}
	
	private void getIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra(BundleName);
		// Without the Bundle the fields keep their defaults: an empty name, empty rates and 0
		// points.
		if (bundle != null) {
			name = bundle.getString(NAME);
			rates = bundle.getString(RATE);
			total_point = bundle.getInt(POINT);
		}
	}
}
