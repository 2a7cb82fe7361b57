/*
 * Sort options from a String array shown in item_type rows; the item id equals the array index.
 */
package com.lz.liutuan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lz.liutuan.R;

/**
 * 排序方式适配器
 */
public class TypeAdapter extends BaseAdapter {
	private Context context;
	private String[] types;

	public TypeAdapter(Context context, String[] types) {
		this.context = context;
		this.types = types;
	}

	@Override
	public int getCount() {
		return types == null ? 0 : types.length;
	}

	@Override
	public Object getItem(int i) {
		return types[i];
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_type, viewgroup, false);
		}
		((TextView) view.findViewById(R.id.tv_name)).setText(types[i]);
		return view;
	}
}
