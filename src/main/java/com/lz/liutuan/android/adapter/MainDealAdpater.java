/*
 * Home page deal list that binds exactly like DealAdpater and adds nothing but its own type.
 */
package com.lz.liutuan.android.adapter;

import android.content.Context;

import com.lz.liutuan.android.view.model.Deal;

import java.util.List;

/**
 * 首页团购列表适配器
 */
public class MainDealAdpater extends DealAdpater {

	public MainDealAdpater(Context context, List<Deal> list) {
		super(context, list);
	}
}
