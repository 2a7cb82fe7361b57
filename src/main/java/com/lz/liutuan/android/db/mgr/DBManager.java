/*
 * Holds one process-wide manager that hands out ORMLite data access objects for the persisted
 * record classes through the shared DaoHelper. initalize sets the manager and destroy clears it.
 */
package com.lz.liutuan.android.db.mgr;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.lz.liutuan.android.db.po.BasePo;

import java.sql.SQLException;

public class DBManager {

    private static DBManager ourInstance;
    private final Context context;

    /**
     * Returns null until initalize has run, and again after destroy.
     */
    public static DBManager getInstance() {
        return ourInstance;
    }

    public static void initalize(Context context) {
        ourInstance = new DBManager(context);
    }

    public static void destroy() {
        ourInstance = null;
    }

    public DBManager(Context context) {
        this.context = context;
    }

    /**
     * Each call asks OpenHelperManager for the shared DaoHelper and lets it build or reuse the dao
     * for the given record class.
     */
    public <D extends Dao<T, ?>, T extends BasePo>
    D getDao(Class<T> clazz) throws SQLException {
        DaoHelper dbHelper = OpenHelperManager
                .getHelper(context, DaoHelper.class);
        return dbHelper.getDao(clazz);
    }
}
