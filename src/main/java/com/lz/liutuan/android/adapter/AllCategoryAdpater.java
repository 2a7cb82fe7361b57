/*
 * Shows each parent category as a header above a grid of its child categories. Tapping the header
 * opens CategoryActivity for the parent with the current area name, and tapping a grid cell opens
 * it for that child. A child with id -1 acts as an expand entry: tapping it sets bOpen on the
 * parent and refreshes, so the next bind lists every child except that entry. bOpen lives on the
 * model object, so the expanded state survives view recycling.
 */
package com.lz.liutuan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lz.liutuan.R;
import com.lz.liutuan.android.utils.AreaUtil;
import com.lz.liutuan.android.utils.Util;
import com.lz.liutuan.android.view.activity.CategoryActivity;
import com.lz.liutuan.android.view.model.DealCate;
import com.lz.liutuan.android.view.model.ParentDealCate;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部分类适配器，子分类以每行3个的表格显示
 */
public class AllCategoryAdpater extends BaseAdapter {
	private Context context;
	private List<ParentDealCate> list;

	public AllCategoryAdpater(Context context, List<ParentDealCate> list) {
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
			view = LayoutInflater.from(context).inflate(R.layout.item_parent_category, viewgroup, false);
		}
		final ParentDealCate cate = list.get(i);
		((TextView) view.findViewById(R.id.tv_cate_name)).setText(cate.name);
		view.findViewById(R.id.layout_cate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(CategoryActivity.createIntent(context, cate.name, cate.uname, "",
						AreaUtil.getAreaName(context), ""));
			}
		});

		// 未展开时显示前6个（第6个为“更多”），展开后显示全部子分类
		final List<DealCate> cates = new ArrayList<DealCate>();
		List<String> names = new ArrayList<String>();
		for (int j = 0; cate.cates != null && j < cate.cates.size(); j++) {
			DealCate c = cate.cates.get(j);
			// Collapsed keeps indices 0 to 5 whatever their ids; open keeps all but id -1.
			// Example: 10 children with -1 at index 5 gives 6 cells collapsed and 9 when open.
			if (cate.bOpen ? c.id == -1 : j >= 6) {
				continue;
			}
			cates.add(c);
			names.add(c.name);
		}
		GridView gv_cate = (GridView) view.findViewById(R.id.gv_cate);
		gv_cate.setAdapter(new ArrayAdapter<String>(context, R.layout.item_child_category, R.id.tv_cate, names));
		ViewGroup.LayoutParams params = gv_cate.getLayoutParams();
		// (n + 2) / 3 is the integer ceiling of n / 3, giving 40dp per row; 7 cells gives 9 / 3 =
		// 3 rows, so 120 times density. No children gives height 0.
		params.height = (int) ((cates.size() + 2) / 3 * 40 * Util.getDensity(context));
		gv_cate.setLayoutParams(params);
		gv_cate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// cates and names are built in the same loop, so a grid position indexes both
				// alike.
				DealCate c = cates.get(position);
				if (c.id == -1) {
					cate.bOpen = true;
					notifyDataSetChanged();
				} else {
					context.startActivity(CategoryActivity.createIntent(context, c.name, cate.uname, c.uname,
							AreaUtil.getAreaName(context), ""));
				}
			}
		});
		return view;
	}
}
