/*
 * First-level filter list that shows each condition's name, its count when positive, and an
 * indicator when it has sub-conditions. itemList is public, so callers can replace the data before
 * notifying.
 */
package com.lz.liutuan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.view.model.FirstCondition;

import java.util.List;

/**
 * 一级筛选条件（分类、城区）适配器
 */
public class CategoryListAdapter extends BaseAdapter {
	private Context context;
	public List<FirstCondition> itemList;

	public CategoryListAdapter(Context context, List<FirstCondition> itemList) {
		this.context = context;
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public Object getItem(int i) {
		return itemList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_category, viewgroup, false);
		}
		FirstCondition c = itemList.get(i);
		((TextView) view.findViewById(R.id.name)).setText(c.getName());
		((TextView) view.findViewById(R.id.count)).setText(c.count > 0 ? c.count + "" : "");
		boolean hasChild = c.getList() != null && c.getList().size() > 0;
		// INVISIBLE rather than GONE, so the indicator's space is kept and rows stay aligned
		// whether or not they have children.
		view.findViewById(R.id.haschild).setVisibility(hasChild ? View.VISIBLE : View.INVISIBLE);
		return view;
	}
}
