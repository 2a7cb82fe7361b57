/*
 * Lists the user's saved delivery addresses and sends both adding and editing to
 * AddAddressActivity. initView binds the views and builds the loading dialog; getData shows it and
 * sends a user_addr_list request with the stored user name and password, and mHandler passes the
 * reply to setData. setData parses the item array into Address objects, keeps them in list and
 * switches between the list view and the no-data layout. The add button and a row tap both start
 * AddAddressActivity with request code 99, and any result for that code calls getData again, so
 * the list reloads after each visit.
 */
package com.lz.liutuan.android.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.adapter.AddressAdapter;
import com.lz.liutuan.android.http.api.mgr.EngineITF;
import com.lz.liutuan.android.http.api.mgr.OnReceivedHandler;
import com.lz.liutuan.android.http.client.IUser;
import com.lz.liutuan.android.http.client.param.MyAddressModel;
import com.lz.liutuan.android.utils.LocalData;
import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.utils.Util;
import com.lz.liutuan.android.view.model.Address;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") public class MyAddressActivity extends Activity implements View.OnClickListener{
    private LinearLayout layout_back;
    private ListView lv_address;
    private LinearLayout layout_no_data;
    private Button btn_add;
    private TextView tv_tip;
    
    private IUser mUser = EngineITF.get(IUser.class);
    private AlertDialog loadingDialog = null;
    /**
     * The addresses on screen, replaced only when a parse yields rows; the item click listener
     * indexes it by row position.
     */
    private List<Address> list= null;
    
    private AddressAdapter adapter = null;
    
    /**
     * Reply callback: non-null data is parsed by setData, and null data shows a toast built from
     * the error code. The dialog is dismissed after both branches.
     */
    OnReceivedHandler<String> mHandler = new OnReceivedHandler<String>() {
        @Override 
        public void onReceived(String data, int error) {
            if(null !=data){
                Log.e("requestResult", "request data = "+data);
                setData(data);
            }else{
                Util.myToast(MyAddressActivity.this,Util.getErrorMsg(error));
            }
            if(loadingDialog!=null){ 
                loadingDialog.dismiss();
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);
        
        initView();
        getData();
    }

    private void initView(){
        /*** back  ***/
        layout_back= (LinearLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        
        layout_no_data = (LinearLayout) findViewById(R.id.layout_no_data);
        lv_address = (ListView) findViewById(R.id.lv_address);
        lv_address.setOnItemClickListener(new DealItemClickListener());
        // Created once here; getData shows it again on every reload.
        loadingDialog = Util.showSystemLoadingDialog(this,"正在获取数据中...");
        
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        
        /**** add ***/
        btn_add = (Button) findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);
    }

    /**
     * Runs from onCreate and again after each return from AddAddressActivity, showing the same
     * dialog each time.
     */
    private void getData(){
        if(loadingDialog!=null){ 
            loadingDialog.show();
        }
        // The request is skipped only when neither check passes, and the dialog is closed at once
        // because no reply will arrive.
        if(!Util.isNetworkConnected(this)&&!Util.isWifiConnected(this)){
            Util.myToast(this,getResources().getString(R.string.msg_unnetwork_connected));
            if(loadingDialog!=null){ 
                loadingDialog.dismiss();
            }
        }else{
            MyAddressModel model = new MyAddressModel();
            model.act ="user_addr_list";
            model.email = LoginUtil.getUserName(this);
            model.pwd = LoginUtil.getUserPassword(this);
            model.city_id =0;
            mUser.GetMyAddress(model, mHandler);
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mHandler!=null){ 
            mHandler.doClose();
        }
    }
    
    private void setData(String data){
        try {
            JSONObject dataJson = new JSONObject(data);
            // A missing or non-numeric "return" reads as 0 and ends in the error toast.
            int result_status = dataJson.optInt("return");
            if (result_status == 1) {
                JSONArray item = dataJson.optJSONArray("item");
                // An empty or missing item array hides the tip and the list and shows the no-data
                // layout; in that case the list field keeps its earlier value.
                if(item!=null&&item.length()!=0){  
                    List<Address> dList = new ArrayList<Address>();
                    
                    for(int i = 0;i<item.length();i++){
                        JSONObject obt = item.optJSONObject(i);
                     
                        long id= obt.optLong("id");
                        String consignee= obt.optString("consignee");
                        String delivery_detail= obt.optString("delivery_detail");
                        String delivery= obt.optString("delivery");
                        long region_lv1= obt.optLong("region_lv1");
                        long region_lv2= obt.optLong("region_lv2");
                        long region_lv3= obt.optLong("region_lv3");
                        long region_lv4= obt.optLong("region_lv4");
                        String phone= obt.optString("phone");
                        String postcode= obt.optString("postcode");
                        Address model = new Address(id, consignee, delivery_detail, delivery, region_lv1, region_lv2, region_lv3, region_lv4, phone,postcode);
                        dList.add(model);
                    }
                    
                    // dList has one entry per element of item, which is non-empty here, so this
                    // branch runs after every parse that reaches the loop.
                    if(dList!=null&&dList.size()>0){ 
                        tv_tip.setVisibility(View.VISIBLE);
                        lv_address.setVisibility(View.VISIBLE);
                        layout_no_data.setVisibility(View.GONE);
                        // list is replaced before the adapter is built from the same list, so
                        // click positions in the listener match the adapter's rows.
                        list = dList;
                        setAdpater(dList);
                    }
                }else{
                    tv_tip.setVisibility(View.GONE);
                    lv_address.setVisibility(View.GONE);
                    layout_no_data.setVisibility(View.VISIBLE);
                }
            }else{
                Util.myToast(this, "数据请求错误");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    private void setAdpater(List<Address> dList) {
        adapter= new AddressAdapter(this, dList);
        lv_address.setAdapter(adapter);
        
        ViewGroup.LayoutParams params=lv_address.getLayoutParams();
        // Fixes the list height at 70 density-scaled units per row so every row shows; for
        // example, 3 addresses at density 1.5 give 3 * 1.5 * 70 = 315 px.
        params.height=(int) (dList.size() *Util.getDensity(this)*70); 
        lv_address.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_back:
            finish();
            break;
        case R.id.btn_add:
            // Passes 0 as the id, whereas a row tap passes the selected address's id; both use
            // request code 99 so that the reload in onActivityResult runs.
            startActivityForResult(AddAddressActivity.createIntent(this, 0),99);
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are not checked, so the list reloads after any return from the
        // editor, including one where the user just went back.
        if (requestCode ==99) {
            getData();
        }
    }
    
    class DealItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
            if (list==null||list.size()==0) {
                return;
            }
            Address d = list.get(position);
            if (d!=null) {
                // Stores the selected address in the shared LocalData field and also passes its id
                // in the intent to the editor.
                LocalData.myAddress = d;
                startActivityForResult(AddAddressActivity.createIntent(MyAddressActivity.this, d.getId()),99);
            }
        }
    }

}
