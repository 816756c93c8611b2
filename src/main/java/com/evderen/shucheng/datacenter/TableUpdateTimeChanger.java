/*
 * Keeps string values by name in the data_updatetime table, one row per key. get returns the
 * stored value, or an empty string when the key is absent, and save updates the existing row or
 * adds one.
 */
package com.evderen.shucheng.datacenter;

import com.evderen.shucheng.table.data_updatetime;
import com.evderen.shucheng.util.DBHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class TableUpdateTimeChanger {

	public static void save(String name, String value) {
		// Reusing the loaded row keeps its id, so createOrUpdate replaces its value instead of
		// adding a second row with the same key.
		data_updatetime du = getUpdateData(name);
		if (du == null) {
			du = new data_updatetime();
			du.key = name;
		}
		du.value = value;
		saveUpdateData(du);
	}

	public static String get(String name) {
		data_updatetime du = getUpdateData(name);
		if (du != null) {
			return du.value;
		}
		return "";
	}

	private static void saveUpdateData(data_updatetime du) {
		Dao<data_updatetime, Long> dao = DBHelper.getInstance().getDao(
				data_updatetime.class);
		try {
			dao.createOrUpdate(du);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private static data_updatetime getUpdateData(String name) {
		data_updatetime du = null;
		Dao<data_updatetime, Long> dao = DBHelper.getInstance().getDao(
				data_updatetime.class);
		try {
			du = dao.queryBuilder().where().eq("key", name).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return du;
	}
}
