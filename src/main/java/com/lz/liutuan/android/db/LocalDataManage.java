/*
 * Static helpers over ORMLite DAOs taken from DBManager. They cache deals and hot keywords and
 * serve regions, copying field by field between the view models and the persisted Po classes. Each
 * method catches its own database exceptions and prints them, so callers get an empty or partial
 * result rather than an error. The Context argument is used only to read the region asset.
 */
package com.lz.liutuan.android.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.lz.liutuan.android.db.mgr.DBManager;
import com.lz.liutuan.android.db.po.DealPo;
import com.lz.liutuan.android.db.po.HotKeywordPo;
import com.lz.liutuan.android.db.po.RegionPo;
import com.lz.liutuan.android.view.model.Deal;
import com.lz.liutuan.android.view.model.HotKeyword;
import com.lz.liutuan.android.view.model.Region;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 本地数据库操作
 */
public class LocalDataManage {

	/**
	 * 清除缓存的团购
	 */
	public static void clearDealData(Context context) {
		try {
			Dao<DealPo, Integer> dao = DBManager.getInstance().getDao(DealPo.class);
			// A delete builder with no where clause removes every row of the deal table.
			dao.deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取缓存的团购
	 */
	public static List<Deal> getAllDeal(Context context) {
		List<Deal> list = new ArrayList<Deal>();
		try {
			Dao<DealPo, Integer> dao = DBManager.getInstance().getDao(DealPo.class);
			for (DealPo po : dao.queryForAll()) {
				list.add(new Deal(po.dId, po.name, po.sub_name, po.icon, po.origin_price,
						po.current_price, po.buy_count, po.distance, po.is_taday, po.collectId, po.booking));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 缓存团购
	 */
	public static void insertAllDeal(Context context, final List<Deal> list) {
		try {
			final Dao<DealPo, Integer> dao = DBManager.getInstance().getDao(DealPo.class);
			// callBatchTasks runs all the creates as one batch; any exception thrown inside the
			// loop is printed by the outer catch.
			dao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					for (Deal deal : list) {
						DealPo po = new DealPo();
						po.dId = deal.id;
						po.collectId = deal.collectId;
						po.name = deal.name;
						po.sub_name = deal.sub_name;
						po.current_price = deal.current_price;
						po.origin_price = deal.origin_price;
						po.icon = deal.icon;
						po.buy_count = deal.buy_count;
						po.booking = deal.booking;
						po.distance = deal.distance;
						po.is_taday = deal.is_taday;
						dao.create(po);
					}
					return null;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除热门搜索
	 */
	public static void clearHotKeywordData(Context context) {
		try {
			Dao<HotKeywordPo, Integer> dao = DBManager.getInstance().getDao(HotKeywordPo.class);
			dao.deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存热门搜索
	 */
	public static void insertAllKeyword(Context context, List<HotKeyword> list) {
		// A null list is ignored. Rows are created one at a time without a batch, so an error
		// partway through leaves the earlier rows saved.
		if (list == null) {
			return;
		}
		try {
			Dao<HotKeywordPo, Integer> dao = DBManager.getInstance().getDao(HotKeywordPo.class);
			for (HotKeyword key : list) {
				HotKeywordPo po = new HotKeywordPo();
				po.name = key.name;
				po.is_hot = key.is_hot;
				dao.create(po);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据父id获取地区（表为空时先载入 assets/region.csv）
	 */
	public static List<Region> getParentRegion(Context context, long pid) {
		List<Region> list = new ArrayList<Region>();
		try {
			Dao<RegionPo, Integer> dao = DBManager.getInstance().getDao(RegionPo.class);
			// The table is seeded from the asset only when it is empty, so later calls only query.
			if (dao.countOf() == 0) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("region.csv"), "UTF-8"));
				// The first line is skipped as a header. Each later line is split on commas and
				// bound as the insert arguments, in the order id, pid, name, py, postcode.
				reader.readLine();
				for (String line; (line = reader.readLine()) != null;) {
					dao.executeRaw("insert into region_conf (id, pid, name, py, postcode) values (?, ?, ?, ?, ?)", line.split(","));
				}
				reader.close();
			}
			// Only rows whose pid column equals the given id are returned; an unknown id yields an
			// empty list.
			for (RegionPo po : dao.queryForEq("pid", pid)) {
				list.add(new Region(po.id, po.pid, po.name, po.py, po.postcode));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
