/*
 * Shows a list of deals loaded from the shop service in a single request. onCreate calls initView,
 * which binds the views and builds the loading dialog, and then getData, which shows that dialog
 * and, when a network is available, sends a MainDataModel request whose reply comes back to
 * mHandler. mHandler passes a non-null reply to setDealData, which parses the JSON into the list
 * field and attaches a DealAdpater; the dialog is dismissed whether the reply is null or not.
 * Tapping a row opens the detail screen for the deal at that position in the same list.
 */
package com.lz.liutuan.android.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.adapter.DealAdpater;
import com.lz.liutuan.android.http.api.mgr.EngineITF;
import com.lz.liutuan.android.http.api.mgr.OnReceivedHandler;
import com.lz.liutuan.android.http.client.IShop;
import com.lz.liutuan.android.http.client.param.MainDataModel;
import com.lz.liutuan.android.utils.LocalData;
import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.utils.Util;
import com.lz.liutuan.android.view.model.Deal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") public class MoreDealActivity extends Activity implements View.OnClickListener{
    private LinearLayout layout_back;
    private TextView tv_title;
    private ListView lv_deal;
    
    private IShop mShop = EngineITF.get(IShop.class);
    private AlertDialog loadingDialog = null;
    
    /**
     * Fixed coordinates sent as m_latitude and m_longitude; the request's lat and lng fields come
     * from LocalData instead.
     */
    private double latitude = 24.327128;
    private double longitude = 109.415889;
    /**
     * Stays null until a reply holds at least one deal, and is read by the item click listener, so
     * row positions match it only because the adapter is built from this same list.
     */
    private List<Deal> list = null;
    
    /**
     * Callback for the MainData request: a null data means failure, and error is turned into a
     * toast message. The dialog is dismissed after either branch, so it never stays up once a
     * reply has arrived.
     */
    OnReceivedHandler<String> mHandler = new OnReceivedHandler<String>() {
        @Override public void onReceived(String data, int error) {
            if(null !=data){
                Log.e("requestResult", "request data = "+data);
                setDealData(data);
            }else{
                Util.myToast(MoreDealActivity.this,Util.getErrorMsg(error));
            }
            if(loadingDialog!=null){ 
                loadingDialog.dismiss();
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_deal);
        initView();
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.doClose();
        }
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed here as well.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void initView(){
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("全部分类");
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        lv_deal = (ListView) findViewById(R.id.lv_deal);
        lv_deal.setOnItemClickListener(new DealItemClickListener());
        // The dialog is only created here and is shown later by getData, so initView must run
        // before getData.
        loadingDialog = Util.showSystemLoadingDialog(this,"获取数据中...");
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_back:
            finish();
            break;
        default:
            break;
        }
    }
    
    private void getData(){
        if(loadingDialog!=null){ 
            loadingDialog.show();
        }
        // The request is skipped only when both checks fail, and the dialog is dismissed at once
        // because no reply will come to close it.
        if(!Util.isNetworkConnected(this)&&!Util.isWifiConnected(this)){
            Util.myToast(this,getResources().getString(R.string.msg_unnetwork_connected));
            if(loadingDialog!=null){ 
                loadingDialog.dismiss();
            }
        }else{
            // Requests the "index1" listing with catalog and city 0, first page, an empty keyword
            // and password, and the stored user name as email.
            MainDataModel model = new MainDataModel();
            model.act ="index1";
            model.catalog_id = 0;
            model.city_id = 0;
            model.email = LoginUtil.getUserName(this);
            model.keyword = "";
            model.m_latitude = latitude;
            model.m_longitude = longitude;
            model.page = 0;
            model.pwd = "";
            
            model.lat =LocalData.latitude;
            model.lng =LocalData.longitude;
            
            mShop.MainData(model, mHandler);
        }
    }
    
    private void setDealData(String data){
        try {
            JSONObject dataJson = new JSONObject(data);
            // optInt returns 0 when "return" is missing or not a number, so such replies take the
            // error toast branch.
            int result_status = dataJson.optInt("return");
            if (result_status == 1) {
                JSONArray deal_list = dataJson.optJSONArray("deal_list");
                // A missing or empty deal_list shows the no-data toast and leaves any earlier list
                // and adapter as they were.
                if(deal_list!=null&&deal_list.length()!=0){
                    list = new ArrayList<Deal>();
                    for(int i = 0;i<deal_list.length();i++){
                        JSONObject obt = deal_list.optJSONObject(i);
                     
                        long id= obt.optLong("id");
                        String name= obt.optString("name");
                        String sub_name= obt.optString("sub_name");
                        String icon= obt.optString("icon");
                        String origin_price= obt.optString("origin_price");
                        String current_price= obt.optString("current_price");
                        int buy_count= obt.optInt("buy_count");
                        int is_taday= obt.optInt("is_taday");
                        String distance= obt.optString("distance");
                        int booking= obt.optInt("booking");
                        
                        Deal model = new Deal(id, name, sub_name, icon, origin_price, current_price, buy_count, distance, is_taday, -1,booking);
                        list.add(model);
                    }
                    if(list!=null&&list.size()>0){
                        lv_deal.setAdapter(new DealAdpater(this, list));
                        ViewGroup.LayoutParams params=lv_deal.getLayoutParams();
                        // The height is set to 107 density-scaled units per row so that every row
                        // is laid out at full length; for example, 5 deals at density 2.0 give 5 *
                        // 2.0 * 107 = 1070 px.
                        params.height=(int) (list.size() *Util.getDensity(this)*107); 
                        lv_deal.setLayoutParams(params);
                    }
                }else{
                    Util.myToast(this, "暂无数据");
                }
            }else{
                Util.myToast(this, "数据请求错误");
            }
        } catch (JSONException e) {
            // A malformed reply is only logged, and mHandler still dismisses the dialog after this
            // method returns.
            e.printStackTrace();
        }
    }

    class DealItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
            // Ignores taps made before any deal data has been stored.
            if (list==null||list.size()==0) {
                return;
            }
            Deal d = list.get(position);
            if (d!=null) {
                startActivity(DealDetailActivity.createIntent(MoreDealActivity.this, d.getId()));
            }
        }
    }
}
