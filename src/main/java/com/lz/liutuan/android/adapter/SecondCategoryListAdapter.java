/*
 * Second-level filter list that shows each condition's name and its count when positive, with no
 * child indicator.
 */
package com.lz.liutuan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.view.model.SecondCondition;

import java.util.List;

/**
 * 二级筛选条件适配器
 */
public class SecondCategoryListAdapter extends BaseAdapter {
	private Context context;
	private List<SecondCondition> list;

	public SecondCategoryListAdapter(Context context, List<SecondCondition> list) {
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
			view = LayoutInflater.from(context).inflate(R.layout.item_category2, viewgroup, false);
		}
		SecondCondition c = list.get(i);
		((TextView) view.findViewById(R.id.name)).setText(c.getName());
		((TextView) view.findViewById(R.id.count)).setText(c.count > 0 ? c.count + "" : "");
		return view;
	}
}
