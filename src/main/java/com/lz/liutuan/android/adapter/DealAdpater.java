/*
 * Deal list adapter whose row binding is shared as package-level statics. setDealView fills an
 * item_deal row, and formatDistance turns a distance in meters into display text. CateDealAdpater
 * and NearGoodAdpater reuse both. getView only converts buy_count to a string and delegates.
 */
package com.lz.liutuan.android.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.utils.ImageLoadUtil;
import com.lz.liutuan.android.view.model.Deal;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 团购列表适配器
 */
public class DealAdpater extends BaseAdapter {
	private Context context;
	public List<Deal> list;

	public DealAdpater(Context context, List<Deal> list) {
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
		Deal deal = list.get(i);
		// buy_count + "" turns the count into the String that setDealView expects.
		setDealView(context, view, deal.icon, deal.name, deal.sub_name, deal.current_price,
				deal.origin_price, deal.buy_count + "", deal.distance, deal.booking);
		return view;
	}

	/** 填充一行团购 */
	static void setDealView(Context context, View view, String icon, String name, String sub_name,
			String price_now, String price_old, String buy_count, String distance, int booking) {
		// Images load only when ImageLoadUtil reports them enabled; otherwise the ImageView is
		// left untouched.
		if (ImageLoadUtil.isOpen(context)) {
			ImageLoader.getInstance().displayImage(icon, (ImageView) view.findViewById(R.id.iv_image));
		}
		((TextView) view.findViewById(R.id.tv_name)).setText(name);
		((TextView) view.findViewById(R.id.tv_sub_name)).setText(sub_name);
		((TextView) view.findViewById(R.id.tv_price_now)).setText(price_now + "元");
		TextView tv_price_old = (TextView) view.findViewById(R.id.tv_price_old);
		tv_price_old.setText(price_old + "元");
		// OR-ing the flag keeps the existing paint flags while adding a strike-through to the
		// original price; repeating it on a recycled row changes nothing.
		tv_price_old.setPaintFlags(tv_price_old.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		((TextView) view.findViewById(R.id.tv_buy_count)).setText(buy_count + "人已购买");
		((TextView) view.findViewById(R.id.tv_distance)).setText(formatDistance(distance));
		// Only a booking value of exactly 1 shows the icon.
		view.findViewById(R.id.iv_booking).setVisibility(booking == 1 ? View.VISIBLE : View.GONE);
	}

	/** 距离(米)：超过3位显示为km */
	static String formatDistance(String distance) {
		if (TextUtils.isEmpty(distance)) {
			return "";
		}
		// Null or empty gives "". Longer than 3 characters: everything but the last three becomes
		// the km part, plus only the next digit, truncated. So "12345" gives "12.3km" and "950"
		// gives "950m".
		if (distance.length() > 3) {
			return distance.substring(0, distance.length() - 3) + "."
					+ distance.substring(distance.length() - 3, distance.length() - 2) + "km";
		}
		return distance + "m";
	}
}
