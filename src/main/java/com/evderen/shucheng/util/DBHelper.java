/*
 * Process-wide access point to the app's OrmLite database "basesql.sqlite". It hands out a single
 * DBHelper, an open DBOpenHelper and the writable SQLiteDatabase, and it reopens the helper or the
 * database when it finds it closed.
 */
package com.evderen.shucheng.util;

import android.database.sqlite.SQLiteDatabase;

import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.db.DBOpenHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * @desc 数据库辅助工具类
 */
public class DBHelper {

    /**
     * Volatile so the double-checked lazy creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile DBHelper uniqueInstance = null;
    private DBOpenHelper helper = null;
    private volatile SQLiteDatabase db = null;

    public static final String DB_NAME = "basesql.sqlite";
    public static final String TABLE_ECITY_USERDATA_FAVORITES = "ecity_userdata_favorites";
    public static final String TABLE_WIFI_BOOKS = "wifi_books";

    private DBHelper() {
    }

    public static DBHelper getInstance() {
        if (uniqueInstance == null) {
            synchronized (DBHelper.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new DBHelper();
                }
            }
        }
        return uniqueInstance;
    }

    /**
     * 辅助函数。获取OrmLite DAO数据操作对象。
     */
    public <T, R> Dao<T, R> getDao(Class<T> clazz) {
        Dao<T, R> dao = null;
        try {
            // Returns null if OrmLite throws SQLException, so callers must handle a null DAO.
            dao = getHelper().getDao(clazz);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dao;
    }

    public DBOpenHelper getHelper() {
        synchronized (DBHelper.class) {
            // A closed helper is replaced through OpenHelperManager, using the application context
            // obtained from SCConfig.
            if (null == helper || !helper.isOpen()) {
                helper = OpenHelperManager.getHelper(SCConfig.getRobber()
                        .getContext(), DBOpenHelper.class);
            }
        }

        return helper;
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (null == db || !db.isOpen()) {
            synchronized (DBHelper.class) {
                // Checked again under the class lock because getHelper takes the same lock, which
                // keeps two threads from opening the database twice.
                if (null == db || !db.isOpen())
                    db = getHelper().getWritableDatabase();
            }
        }

        return db;
    }


}
