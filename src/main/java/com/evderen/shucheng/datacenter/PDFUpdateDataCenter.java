/*
 * Loads and stores base_ebooks_download_status rows for a book and its try-read flag. get returns
 * the first row whose ebooksid and istryread ("1" or "0") match, or null when none exists or the
 * query fails, and save writes a row through ORMLite's createOrUpdate.
 */
package com.evderen.shucheng.datacenter;

import com.evderen.shucheng.table.base_ebooks_download_status;
import com.evderen.shucheng.util.DBHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

public class PDFUpdateDataCenter {

	public static base_ebooks_download_status get(String ebooksid,
			boolean istry) {
		base_ebooks_download_status status = null;
		QueryBuilder<base_ebooks_download_status, ?> qb = DBHelper
				.getInstance().getDao(base_ebooks_download_status.class)
				.queryBuilder();
		try {
			qb.where().eq("ebooksid", ebooksid).and()
					.eq("istryread", istry ? "1" : "0");
			status = qb.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return status;

	}

	public static void save(base_ebooks_download_status status) {

		Dao<base_ebooks_download_status, ?> dao = DBHelper.getInstance()
				.getDao(base_ebooks_download_status.class);
		try {
			// createOrUpdate inserts when no row has the entity's id and updates that row
			// otherwise.
			dao.createOrUpdate(status);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
