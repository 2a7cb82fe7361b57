/*
 * Review list that shows reviewer name, time, content and a five-star rating drawn from the point
 * value.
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
import com.lz.liutuan.android.view.model.Rate;

import java.util.List;

/**
 * 评价列表适配器
 */
public class RateAdpater extends BaseAdapter {
	private Context context;
	private List<Rate> list;
	/**
	 * The array order fixes the star positions; index s is compared against the point value.
	 */
	private static final int[] STARS = { R.id.iv_star1, R.id.iv_star2, R.id.iv_star3, R.id.iv_star4, R.id.iv_star5 };

	public RateAdpater(Context context, List<Rate> list) {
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
			view = LayoutInflater.from(context).inflate(R.layout.item_rate, viewgroup, false);
		}
		Rate rate = list.get(i);
		((TextView) view.findViewById(R.id.tv_name)).setText(rate.user_name);
		((TextView) view.findViewById(R.id.tv_time)).setText(rate.create_time);
		((TextView) view.findViewById(R.id.tv_content)).setText(rate.content);
		for (int s = 0; s < STARS.length; s++) {
			((ImageView) view.findViewById(STARS[s])).setImageResource(s < rate.point ? R.drawable.ic_star_down : R.drawable.ic_star_up);
		}
		return view;
	}
}
