/*
 * Builds the settings screen. onCreateView inflates the layout, and initView wires the rows and a
 * toggle icon to this fragment's onClick, shows the local data size, and loads the stored
 * image-loading flag into bOpen. onClick then dispatches on the clicked view id. The toggle flips
 * bOpen, swaps its icon and writes the new value back. The clear-cache row deletes local data and
 * resets the size label. The remaining handled rows open an activity or a dialog.
 */
package com.lz.liutuan.android.view.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.app.DataCleanManager;
import com.lz.liutuan.android.utils.ImageLoadUtil;
import com.lz.liutuan.android.utils.PriceMaths;
import com.lz.liutuan.android.utils.Util;
import com.lz.liutuan.android.view.activity.AboutActivity;
import com.lz.liutuan.android.view.activity.AdviceActivity;
import com.lz.liutuan.android.view.activity.PayHelpActivity;
import com.lz.liutuan.android.view.activity.ServiceActivity;

import java.math.BigDecimal;

public class MoreFragment extends Fragment implements View.OnClickListener{

	private View mView;
	private RelativeLayout layout_message_tip;
	private RelativeLayout layout_no_image;
	private RelativeLayout layout_clear_cache;
	private RelativeLayout layout_advice;
	private RelativeLayout layout_pay_help;
	private RelativeLayout layout_version_update;
	private RelativeLayout layout_about;
	private RelativeLayout layout_service;
	private TextView tv_cache;
	/**
	 * Mirrors the flag stored through ImageLoadUtil. onClick flips it and writes it back, so the
	 * field, the icon and the stored value stay in step.
	 */
	private boolean bOpen = false;
	private ImageView iv_set_msg;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_more, null);
		initView();
		return mView;
	}
	
	private void initView() {
		layout_message_tip = (RelativeLayout) mView.findViewById(R.id.layout_message_tip);
		layout_message_tip.setOnClickListener(this);
		layout_no_image = (RelativeLayout) mView.findViewById(R.id.layout_no_image);
		layout_no_image.setOnClickListener(this);
		layout_clear_cache = (RelativeLayout) mView.findViewById(R.id.layout_clear_cache);
		layout_clear_cache.setOnClickListener(this);
		layout_advice = (RelativeLayout) mView.findViewById(R.id.layout_advice);
		layout_advice.setOnClickListener(this);
		layout_pay_help = (RelativeLayout) mView.findViewById(R.id.layout_pay_help);
		layout_pay_help.setOnClickListener(this);
		layout_version_update = (RelativeLayout) mView.findViewById(R.id.layout_version_update);
		layout_version_update.setOnClickListener(this);
		layout_about = (RelativeLayout) mView.findViewById(R.id.layout_about);
		layout_about.setOnClickListener(this);
		layout_service = (RelativeLayout) mView.findViewById(R.id.layout_service);
		layout_service.setOnClickListener(this);
		tv_cache = (TextView) mView.findViewById(R.id.tv_cache);
		// Sizes under 1024 are shown as they are with a K suffix. Larger sizes are divided by 1024
		// through PriceMaths and shown with an M suffix. For example, 512 gives "512K", and 2048
		// gives 2, at whatever scale PriceMaths.divide returns, followed by "M".
		long size = DataCleanManager.getLocalDataFileSize(getActivity());
		if (size < 1024) {
			tv_cache.setText(new StringBuilder().append(size).append("K").toString());
		} else {
			BigDecimal b = new BigDecimal(size);
			BigDecimal newSize = PriceMaths.divide(b, PriceMaths.build("1024"));
			tv_cache.setText(newSize+"M");
		}
		// The icon is the only toggle control here, so its id gets its own case in onClick. The
		// other registered views are the rows.
		iv_set_msg = (ImageView) mView.findViewById(R.id.iv_set_msg);
		iv_set_msg.setOnClickListener(this);
		// keep the toggle state in sync with the stored setting
		bOpen = ImageLoadUtil.isOpen(getActivity());
		if (bOpen) {
			iv_set_msg.setImageResource(R.drawable.icon_open);
		} else {
			iv_set_msg.setImageResource(R.drawable.icon_close);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clicks on rows that have no case below, such as the message-tip and no-image rows, fall
		// through to default and do nothing, even though initView registers them.
		case R.id.iv_set_msg:
			if (bOpen) {
				bOpen = false;
				iv_set_msg.setImageResource(R.drawable.icon_close);
				ImageLoadUtil.writeOpenStatus(getActivity(), false);
			} else {
				bOpen = true;
				iv_set_msg.setImageResource(R.drawable.icon_open);
				ImageLoadUtil.writeOpenStatus(getActivity(), true);
			}
			break;
		case R.id.layout_clear_cache:
			// Deletes at once with no confirmation dialog. The label is then set directly rather
			// than being measured again through DataCleanManager.
			DataCleanManager.deleteLocalData(getActivity());
			Util.myToast(getActivity(), "缓存数据已清除");
			tv_cache.setText("0k");
			break;
		case R.id.layout_advice:
			startActivity(new Intent(getActivity(), AdviceActivity.class));
			break;
		case R.id.layout_pay_help:
			startActivity(new Intent(getActivity(), PayHelpActivity.class));
			break;
		case R.id.layout_version_update:
			showVersionUpdate();
			break;
		case R.id.layout_about:
			startActivity(new Intent(getActivity(), AboutActivity.class));
			break;
		case R.id.layout_service:
			startActivity(new Intent(getActivity(), ServiceActivity.class));
			break;
		default:
			break;
		}
	}
	
	private void clearCache() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle("温馨提示");
		dialog.setMessage("您确定要清除所有本地缓存数据吗？");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				DataCleanManager.deleteLocalData(getActivity());
				Util.myToast(getActivity(), "缓存数据已清除");
			}
		});
		dialog.setNegativeButton("取消", null);
		dialog.show();
	}
	
	/**
	 * Shows a fixed message with a single OK button that only closes the dialog. No request is
	 * made to check the version.
	 */
	private void showVersionUpdate() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle("温馨提示");
		dialog.setMessage("目前已是最新版本！");
		dialog.setPositiveButton("确定", null);
		dialog.show();
	}
	
}
