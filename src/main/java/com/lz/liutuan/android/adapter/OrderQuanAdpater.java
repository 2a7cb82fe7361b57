/*
 * Lists an order's coupon codes, each with a numbered password label and a status worked out from
 * refund status, confirm time and validity.
 */
package com.lz.liutuan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.view.model.OrderQuan;

import java.util.List;

/**
 * 订单详情中的流团券适配器
 */
public class OrderQuanAdpater extends BaseAdapter {
	private Context context;
	private List<OrderQuan> list;

	public OrderQuanAdpater(Context context, List<OrderQuan> list) {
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
			view = LayoutInflater.from(context).inflate(R.layout.item_order_quan, viewgroup, false);
		}
		OrderQuan quan = list.get(i);
		((TextView) view.findViewById(R.id.tv_name)).setText("密码" + (i + 1) + "： " + quan.getPassword());
		String status;
		// Checked in priority order: any nonzero refund status wins, then a positive confirm time,
		// then is_valid == 1. So refunded-and-used shows 已退款, and is_valid 0 with neither shows
		// 不可用.
		if (quan.getRefund_status() != 0) {
			status = "已退款";
		} else if (quan.getConfirm_time() > 0) {
			status = "已使用";
		} else if (quan.getIs_valid() == 1) {
			status = "可使用";
		} else {
			status = "不可用";
		}
		((TextView) view.findViewById(R.id.tv_status)).setText(status);
		return view;
	}
}
