/*
 * Holds only a deal id, which is read through getDeal_id.
 */
package com.lz.liutuan.android.view.model;

/**
 * 推荐商品
 */
public class Good {
	public long deal_id;// 商品id

	public long getDeal_id() {
		return deal_id;
	}
}
