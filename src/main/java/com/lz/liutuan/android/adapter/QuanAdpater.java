/*
 * Lists the user's coupons, showing each entry's getSpName value, count, end time and remaining
 * time as returned by the Quan getters, with only fixed labels added.
 */
package com.lz.liutuan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.view.model.Quan;

import java.util.List;

/**
 * 我的流团券适配器
 */
public class QuanAdpater extends BaseAdapter {
	private Context context;
	public List<Quan> list;

	public QuanAdpater(Context context, List<Quan> list) {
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
			view = LayoutInflater.from(context).inflate(R.layout.item_quan, viewgroup, false);
		}
		Quan quan = list.get(i);
		((TextView) view.findViewById(R.id.tv_name)).setText(quan.getSpName());
		((TextView) view.findViewById(R.id.tv_count)).setText(quan.getCount() + "张");
		((TextView) view.findViewById(R.id.tv_end_time)).setText("有效期至：" + quan.getEndTime());
		((TextView) view.findViewById(R.id.tv_time)).setText("剩余" + quan.getLessTime());
		return view;
	}
}
