/*
 * Defines the local SQLite database for the four record classes. ORMLite creates their tables the
 * first time the database is opened, and rebuilds every table whenever the stored version is below
 * DB_VERSION. SQL errors in either path are printed and swallowed, so callers see no failure and a
 * table may simply be missing.
 */
package com.lz.liutuan.android.db.mgr;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lz.liutuan.android.db.po.DealPo;
import com.lz.liutuan.android.db.po.HotKeywordPo;
import com.lz.liutuan.android.db.po.RegionPo;
import com.lz.liutuan.android.db.po.SearchHistoryPo;

import java.sql.SQLException;

public class DaoHelper extends OrmLiteSqliteOpenHelper {
    private static final String DB_NAME = "liutuan_db";
    /**
     * Raising this number is what makes existing installs run onUpgrade and pick up changed record
     * fields.
     */
    private static final int DB_VERSION = 5;

    public DaoHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, SearchHistoryPo.class);
            TableUtils.createTable(connectionSource, DealPo.class);
            TableUtils.createTable(connectionSource, RegionPo.class);
            TableUtils.createTable(connectionSource, HotKeywordPo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, SearchHistoryPo.class, true);
            TableUtils.createTable(connectionSource, SearchHistoryPo.class);

            TableUtils.dropTable(connectionSource, DealPo.class, true);
            TableUtils.createTable(connectionSource, DealPo.class);

            TableUtils.dropTable(connectionSource, RegionPo.class, true);
            TableUtils.createTable(connectionSource, RegionPo.class);
            
            TableUtils.dropTable(connectionSource, HotKeywordPo.class, true);
            TableUtils.createTable(connectionSource, HotKeywordPo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
