/*
 * Renders GoodList deals in item_deal rows. A row with id -1 hides the deal block and shows only
 * tv_detail, whose text this adapter does not set; NearGoodAdpater sets that text. Normal rows are
 * filled by DealAdpater.setDealView.
 */
package com.lz.liutuan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lz.liutuan.R;
import com.lz.liutuan.android.view.model.GoodList;

import java.util.List;

/**
 * 分类团购列表适配器，id为-1的一行是“查看其他团购”
 */
public class CateDealAdpater extends BaseAdapter {
	private Context context;
	public List<GoodList> list;

	public CateDealAdpater(Context context, List<GoodList> list) {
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
			view = LayoutInflater.from(context).inflate(R.layout.item_deal, viewgroup, false);
		}
		GoodList g = list.get(i);
		boolean more = g.getId() == -1;
		// Both visibilities are set on each bind because a recycled view may come from the other
		// kind of row.
		view.findViewById(R.id.layout_deal).setVisibility(more ? View.GONE : View.VISIBLE);
		view.findViewById(R.id.tv_detail).setVisibility(more ? View.VISIBLE : View.GONE);
		if (!more) {
			// Marker rows skip this step, so their deal fields are never read.
			DealAdpater.setDealView(context, view, g.icon, g.name, g.sub_name, g.current_price,
					g.origin_price, g.buy_count, g.distance, g.booking);
		}
		return view;
	}
}
