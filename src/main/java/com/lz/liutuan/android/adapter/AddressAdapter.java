/*
 * Lists saved delivery addresses, showing consignee, phone, and the two delivery fields joined by
 * a space. Tapping a row stores the address in LocalData.myAddress and starts AddAddressActivity
 * for a result with request code 99. Tapping the delete area opens a confirm dialog, and its
 * positive button calls onDelete. onDelete checks connectivity, then sends a del_addr request
 * through the IUser engine with the saved login name and password. On success it removes the
 * address from the list and refreshes. The list is held by reference, so that removal also changes
 * the list the caller passed in.
 */
package com.lz.liutuan.android.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.http.api.mgr.EngineITF;
import com.lz.liutuan.android.http.api.mgr.OnReceivedHandler;
import com.lz.liutuan.android.http.client.IUser;
import com.lz.liutuan.android.http.client.param.DeleteAddressModel;
import com.lz.liutuan.android.utils.LocalData;
import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.utils.Util;
import com.lz.liutuan.android.view.activity.AddAddressActivity;
import com.lz.liutuan.android.view.activity.LoginActivity;
import com.lz.liutuan.android.view.model.Address;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的地址适配器：点击一行编辑，点击删除删掉该地址
 */
public class AddressAdapter extends BaseAdapter {
	private Context context;
	private List<Address> list;
	/**
	 * Fetched from EngineITF when the adapter is constructed and used only by onDelete.
	 */
	private IUser mUser = EngineITF.get(IUser.class);

	public AddressAdapter(Context context, List<Address> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		if (view == null) {
			// A new row is inflated only when there is no recycled view, so the texts and both
			// listeners below are reset on every call to match the current address.
			view = LayoutInflater.from(context).inflate(R.layout.item_address, viewgroup, false);
		}
		final Address address = list.get(i);
		((TextView) view.findViewById(R.id.tv_name)).setText(address.getConsignee());
		((TextView) view.findViewById(R.id.tv_phone)).setText(address.getPhone());
		((TextView) view.findViewById(R.id.tv_address)).setText(address.getDelivery() + " " + address.getDelivery_detail());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// AddAddressActivity 按 id>0 读取 LocalData.myAddress，返回后 MyAddressActivity 刷新列表
				LocalData.myAddress = address;
				((Activity) context).startActivityForResult(AddAddressActivity.createIntent(context, address.getId()), 99);
			}
		});
		view.findViewById(R.id.layout_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteDialog(address);
			}
		});
		return view;
	}

	private void showDeleteDialog(final Address address) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("温馨提示");
		dialog.setMessage("您确定要删除该地址吗？");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// onDelete only sends the request, so the dialog closes before the server replies.
				onDelete(address);
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.create().show();
	}

	private void onDelete(final Address address) {
		// The request is skipped only when both checks report no connection; in that case the user
		// gets the no-network toast and nothing is sent.
		if (!Util.isNetworkConnected(context) && !Util.isWifiConnected(context)) {
			Util.myToast(context, context.getResources().getString(R.string.msg_unnetwork_connected));
			return;
		}
		DeleteAddressModel model = new DeleteAddressModel();
		model.act = "del_addr";
		model.id = address.getId();
		// city_id is always 0 here, and the credentials are read from LoginUtil on each delete
		// rather than cached.
		model.city_id = 0;
		model.email = LoginUtil.getUserName(context);
		model.pwd = LoginUtil.getUserPassword(context);
		mUser.DeleteAddress(model, new OnReceivedHandler<String>() {
			@Override
			public void onReceived(String data, int error) {
				// A null reply means the request itself failed, and the error code is turned into
				// a message by Util.getErrorMsg.
				if (data == null) {
					Util.myToast(context, Util.getErrorMsg(error));
					return;
				}
				try {
					JSONObject dataJson = new JSONObject(data);
					// return 1 means the server accepted the call; a login status of 0 then sends
					// the user to LoginActivity instead of removing the row. The server's info
					// text is toasted in every parsed case. A parse failure is only printed, with
					// no toast.
					if (dataJson.optInt("return") == 1) {
						if (dataJson.optInt("user_login_status") == 0) {
							context.startActivity(new Intent(context, LoginActivity.class));
						} else {
							// List.remove(Object) matches by equals and removes only the first
							// matching address.
							list.remove(address);
							notifyDataSetChanged();
						}
					}
					Util.myToast(context, dataJson.optString("info"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
