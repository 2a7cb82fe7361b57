/*
 * Region dropdown that shows each Region's name in the item_type layout, the same one TypeAdapter
 * uses.
 */
package com.lz.liutuan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.view.model.Region;

import java.util.List;

/**
 * 省市区下拉框适配器
 */
public class RegoinAdapter extends BaseAdapter {
	private Context context;
	private List<Region> list;

	public RegoinAdapter(Context context, List<Region> list) {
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
		// Unlike the other adapters, the item id is the Region's own id, so AdapterView selection
		// callbacks receive the region id rather than the position.
		return list.get(i).getId();
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_type, viewgroup, false);
		}
		((TextView) view.findViewById(R.id.tv_name)).setText(list.get(i).name);
		return view;
	}
}
