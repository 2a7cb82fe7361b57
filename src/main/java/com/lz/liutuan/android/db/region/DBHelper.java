/*
 * SQLiteOpenHelper at schema version 1 for a database file named by the caller; onCreate and
 * onUpgrade make no changes, so opening it creates no tables.
 */
package com.lz.liutuan.android.db.region;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * RegionDataBase 使用的数据库
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final int DB_VERSION = 1;

	public DBHelper(Context context, String dbName) {
		super(context, dbName, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
