/*
 * Reads and writes the region_conf table with raw SQLite calls rather than ORMLite. openDB opens a
 * writable database and stores it in db, and every other method runs on that handle. The query
 * methods turn each row into a Region by column position and close their cursor before returning.
 */
package com.lz.liutuan.android.db.region;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lz.liutuan.android.view.model.Region;

import java.util.ArrayList;
import java.util.List;

public class RegionDataBase {

	public static final String Region = "region_conf";
	/**
	 * Null until openDB runs, so openDB must be called before any other method; closeDB does not
	 * reset it.
	 */
	private SQLiteDatabase db = null;

	/**
	 * 打开数据表
	 * 
	 * @param DATABASE_NAME
	 * @return
	 */
	public SQLiteDatabase openDB(Context context, String DATABASE_NAME) {

		// Each call replaces the stored handle, so later calls use the most recently opened
		// database.
		db = new DBHelper(context, DATABASE_NAME).getWritableDatabase();
		return db;
	}

	/**
	 * 关闭数据库
	 */
	public void closeDB() {
		db.close();
	}

	/**
	 * 保存该结构到目录 insert
	 */
	public void insert(String sql) {
		// Null or empty text is skipped; any other string is run as one SQL statement.
		if (!TextUtils.isEmpty(sql))

			db.execSQL(sql);

	}

	/**
	 * 查询所有
	 */
	public List<Region> getAllRegion() {

		List<Region> regionList = new ArrayList<Region>();
		// Columns are read by position 0 to 4, so this depends on the table's column order.
		Cursor cs = db.query(Region, null, null, null, null, null, null);

		while (cs != null && cs.moveToNext()) {
			Region region = new Region(cs.getLong(0), cs.getLong(1),
					cs.getString(2), cs.getString(3), cs.getString(4));
			regionList.add(region);
		}
		if (cs != null)
			cs.close();

		return regionList;
	}

	/**
	 * 根据父节点
	 * 
	 * @param privinceId
	 * @return
	 */
	public List<Region> getRegionByPrivinceId(long privinceId) {
		// The id is bound as a string argument. Every matching row is returned, and the list is
		// empty when none match.
		Cursor cs = db.query(Region, null, "privinceId=?",
				new String[] { String.valueOf(privinceId) }, null, null, null);
		List<Region> regionList = new ArrayList<Region>();

		while (cs != null && cs.moveToNext()) {
			Region region = new Region(cs.getLong(0), cs.getLong(1),
					cs.getString(2), cs.getString(3), cs.getString(4));
			regionList.add(region);
		}
		if (cs != null)
			cs.close();

		return regionList;
	}

	/**
	 * 按id查询
	 */
	public Region getRegionById(long regionId) {

		Cursor cs = db.query(Region, null, "regionId=?",
				new String[] { String.valueOf(regionId) }, null, null, null);
		Region region = null;
		// Only the first matching row is used, and null comes back when nothing matches.
		if (cs != null && cs.moveToFirst())
			region = new Region(cs.getLong(0), cs.getLong(1), cs.getString(2),
					cs.getString(3), cs.getString(4));
		if (cs != null)
			cs.close();

		return region;
	}

	/**
	 * 按name查询
	 * 
	 * @param regionName
	 * @return
	 */
	public Region getRegionByName(String regionName) {

		Cursor cs = db.query(Region, null, "regionName=?",
				new String[] { String.valueOf(regionName) }, null, null, null);
		Region region = null;
		if (cs != null && cs.moveToFirst())
			region = new Region(cs.getLong(0), cs.getLong(1), cs.getString(2),
					cs.getString(3), cs.getString(4));
		if (cs != null)
			cs.close();

		return region;

	}

	/**
	 * 删除
	 */
	public void delete(long regionId) {
		// The id is a long, so it is appended to the SQL text as plain digits.
		String sql = "delete from " + Region + " where regionId =" + regionId;
		db.execSQL(sql);

	}

	/**
	 * 修改
	 * 
	 * @param regionId
	 * @param regionName
	 * @param privinceId
	 */
	public void update(long regionId, String regionName, long privinceId) {

		String sql = "Update " + Region + " set regionName=?"
				+ ",privinceId =?" + " where regionId=?";
		// Values are bound in the order of the three placeholders: the name, then the province id,
		// then the row id to match.
		db.execSQL(sql, new Object[] { regionName, privinceId, regionId });

	}

	/**
	 * 清空数据表
	 */
	public void clear() {
		// Deletes every row but keeps the table itself.
		String sql = "delete from " + Region;
		db.execSQL(sql);
	}

}
