/*
 * Lists nearby deals grouped by supplier. Each row shows supplier name, area and formatted
 * distance, then builds its deal sub-rows into a LinearLayout by calling CateDealAdpater.getView
 * directly. A GoodList with id -1 is a "see others" marker: tapping it sets bOpen on the NearGood
 * and refreshes, so the next bind skips the marker and lists every deal. Other taps open
 * DealDetailActivity with that deal's id.
 */
package com.lz.liutuan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.view.activity.DealDetailActivity;
import com.lz.liutuan.android.view.model.GoodList;
import com.lz.liutuan.android.view.model.NearGood;

import java.util.List;

/**
 * 附近团购按商户分组的适配器
 */
public class NearGoodAdpater extends BaseAdapter {
	private Context context;
	public List<NearGood> list;

	public NearGoodAdpater(Context context, List<NearGood> list) {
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
			view = LayoutInflater.from(context).inflate(R.layout.item_good, viewgroup, false);
		}
		final NearGood good = list.get(i);
		((TextView) view.findViewById(R.id.tv_name)).setText(good.getSupplier_name());
		((TextView) view.findViewById(R.id.tv_address)).setText(good.getArea_name());
		((TextView) view.findViewById(R.id.tv_distance)).setText(DealAdpater.formatDistance(good.getDistance()));

		LinearLayout lv_good = (LinearLayout) view.findViewById(R.id.lv_good);
		// The row view is recycled, so its old sub-rows must be cleared or they would pile up with
		// each bind.
		lv_good.removeAllViews();
		List<GoodList> goods = good.getGoodList();
		// Used only to build sub-row views; it is never attached to a list.
		CateDealAdpater goodAdapter = new CateDealAdpater(context, goods);
		for (int j = 0; goods != null && j < goods.size(); j++) {
			final GoodList g = goods.get(j);
			// 展开后不再显示“查看其他团购”
			if (g.getId() == -1 && good.isbOpen()) {
				continue;
			}
			// Passing null as the convert view makes each sub-row a fresh inflate.
			View row = goodAdapter.getView(j, null, lv_good);
			if (g.getId() == -1) {
				((TextView) row.findViewById(R.id.tv_detail)).setText("查看其他" + (goods.size() - 3) + "个团购");
			}
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (g.getId() == -1) {
						good.setbOpen(true);
						notifyDataSetChanged();
					} else {
						context.startActivity(DealDetailActivity.createIntent(context, g.getId()));
					}
				}
			});
			lv_good.addView(row);
			// 未展开时只显示前两个团购
			if (g.getId() == -1) {
				// When collapsed, the loop ends at the marker. When open, the marker is skipped by
				// continue, so the loop runs to the end.
				break;
			}
		}
		return view;
	}
}
