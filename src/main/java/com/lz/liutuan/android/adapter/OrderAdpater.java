/*
 * Lists the user's orders. Name and image come from the first GoodOrder, or from refund fields
 * when there are no goods. Each row also shows quantity, formatted total and status text. A rate
 * button opens SendRateActivity with the order id and that good's goods_id.
 */
package com.lz.liutuan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.utils.ImageLoadUtil;
import com.lz.liutuan.android.view.activity.SendRateActivity;
import com.lz.liutuan.android.view.model.GoodOrder;
import com.lz.liutuan.android.view.model.MyOrder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的订单适配器，已付款未评价的订单可去评价
 */
public class OrderAdpater extends BaseAdapter {
	private Context context;
	public List<MyOrder> list;

	public OrderAdpater(Context context, List<MyOrder> list) {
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
			view = LayoutInflater.from(context).inflate(R.layout.item_order, viewgroup, false);
		}
		final MyOrder order = list.get(i);
		// 退款订单没有goods，取refund中的商品信息
		final GoodOrder good = order.goods != null && order.goods.size() > 0 ? order.goods.get(0) : null;
		// Both fallbacks take goods first, then refund; with neither, the name is empty and the
		// image null.
		String name = good != null ? good.name : order.refund != null ? order.refund.sub_name : "";
		String image = good != null ? good.image : order.refund != null ? order.refund.img : null;
		if (ImageLoadUtil.isOpen(context)) {
			ImageLoader.getInstance().displayImage(image, (ImageView) view.findViewById(R.id.iv_image));
		}
		((TextView) view.findViewById(R.id.tv_name)).setText(name);
		((TextView) view.findViewById(R.id.tv_count)).setText("数量：" + order.num);
		((TextView) view.findViewById(R.id.tv_price)).setText("总价：" + order.total_money_format);
		((TextView) view.findViewById(R.id.tv_status)).setText(order.status);
		View btn_handle = view.findViewById(R.id.btn_handle);
		// Visible only when pay_status is 2 and is_rate is 0 for an order with a first good. The
		// good != null check also guards the click handler below, since a GONE button receives no
		// clicks.
		btn_handle.setVisibility(good != null && order.pay_status == 2 && order.is_rate == 0 ? View.VISIBLE : View.GONE);
		// The listener is reset on every bind so a recycled row captures the current order and
		// good.
		btn_handle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(SendRateActivity.createIntent(context, order.getId(), good.goods_id));
			}
		});
		return view;
	}
}
