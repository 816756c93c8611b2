/*
 * Stores string values by key in the kv_store table, using the key as the row id. saveUniqe
 * replaces any existing rows, and the readers return all matching rows, the first one, or a
 * boolean.
 */
package com.evderen.shucheng.datacenter;

import com.evderen.shucheng.table.kv_store;
import com.evderen.shucheng.util.DBHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class KVSaver {
    /**
     * Every row already stored under key is deleted before the new row is written. A failed delete
     * is only printed, and createOrUpdate then overwrites any row with the same id.
     */
    public static void saveUniqe(String key, String value) {
        Dao<kv_store, String> dao = DBHelper.getInstance().getDao(kv_store.class);
        List<kv_store> exits = get(key);
        if (exits != null) {
            try {
                dao.delete(exits);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        kv_store data = new kv_store();
        data.id = key;
        data.value = value;
        try {
            dao.createOrUpdate(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every row whose id equals key, an empty list when none match, or null when the query
     * throws.
     */
    public static List<kv_store> get(String key) {
        Dao<kv_store, String> dao = DBHelper.getInstance().getDao(kv_store.class);
        QueryBuilder<kv_store, String> qb = dao.queryBuilder();
        List<kv_store> stores = null;
        try {
            stores = qb.where().eq("id", key).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return stores;
    }

    public static kv_store getOne(String key) {
        Dao<kv_store, String> dao = DBHelper.getInstance().getDao(kv_store.class);
        QueryBuilder<kv_store, String> qb = dao.queryBuilder();
        kv_store store = null;
        try {
            store = qb.where().eq("id", key).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return store;
    }
    /**
     * Only a stored "1" reads as true, and any other stored value is false. defaultValue applies
     * only when no row exists or the lookup fails.
     */
    public static boolean getOneForBoolean(String key,boolean defaultValue){
        kv_store storeV = getOne(key);
        boolean value = defaultValue;
        if(storeV != null){
            value = "1".equals(storeV.value)?true:false;
        }
        return value;
    }


}
