/*
 * Records message ids as kv_store rows that share the fixed id "boot_msg_key" and hold the message
 * id in value, so hasId can tell whether a message was already recorded.
 */
package com.evderen.shucheng.datacenter;

import com.evderen.shucheng.table.kv_store;
import com.evderen.shucheng.util.DBHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class MsgTipDataCenter {

    private static final String key = "boot_msg_key";

    /**
     * Creates a row only when hasId finds none for this id.
     */
    public static void saveId(String id) {
        if (!hasId(id)) {
            Dao<kv_store, String> dao = DBHelper.getInstance().getDao(kv_store.class);
            kv_store data = new kv_store();
            data.id = key;
            data.value = id;
            try {
                dao.create(data);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean hasId(String id) {
        Dao<kv_store, String> dao = DBHelper.getInstance().getDao(kv_store.class);
        QueryBuilder<kv_store, String> qb = dao.queryBuilder();
        List<kv_store> stores = null;
        try {
            stores = qb.where().eq("id", key).and().eq("value",id).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Also false when the query throws, because stores then stays null.
        return stores != null && stores.size() > 0;
    }
}
