/*
 * Shows a list of code strings, each with a numbered label.
 */
package com.lz.liutuan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lz.liutuan.R;

import java.util.List;

/**
 * 下单成功后的流团券密码适配器
 */
public class LiutuanquanAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public LiutuanquanAdapter(Context context, List<String> list) {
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
			view = LayoutInflater.from(context).inflate(R.layout.item_liutuanquan, viewgroup, false);
		}
		((TextView) view.findViewById(R.id.tv_no)).setText("密码" + (i + 1) + "：");
		((TextView) view.findViewById(R.id.tv_name)).setText(list.get(i));
		return view;
	}
}
