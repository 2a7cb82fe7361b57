/*
 * FragmentPagerAdapter backed by a replaceable fragment list; getItem returns the list entry at
 * each position.
 */
package com.lz.liutuan.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Fragment翻页适配器
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	public void setFragments(ArrayList<Fragment> fragments) {
		this.fragments = fragments;
		// Notifying makes the pager reread getCount. FragmentPagerAdapter reuses a fragment
		// already added under a position's tag, so a position it already holds may keep its old
		// fragment.
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int i) {
		return fragments.get(i);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}
}
