/*
 * Writes a page of bookshelf books into the Json_SimpleBook table by running SimpleBookSaveTask in
 * one transaction on a DAO taken from DBHelper's underlying helper. Unlike the other deciders it
 * keeps the caller's outer listener to report database failures.
 */
package com.evderen.shucheng.data;

import android.support.annotation.NonNull;

import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.Result_SimpleBook;
import com.evderen.shucheng.util.DBHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;

class SimpleBookRequestDecider extends DefaultRequestDecider<Result_SimpleBook> {
	/**
	 * Listener of the whole bookshelf update; it receives onError("update err") when getting the
	 * DAO or running the transaction throws SQLException.
	 */
	private final Lounger.LoungerListener overListener;
	SimpleBookRequestDecider(Lounger.LoungerListener listener,
	                         Class modelClass, Lounger.LoungerListener over) {
		super(listener, modelClass);
		this.overListener = over;
	}

	@Override
	public void cacheData(String tag, @NonNull Result_SimpleBook response) {
		Dao<Json_SimpleBook, ?> dao;
		try {
			dao = DBHelper.getInstance().getHelper().getDao(Json_SimpleBook.class);
			// A null DAO skips storing without any report.
			if (dao != null) {
				TransactionManager.callInTransaction(dao.getConnectionSource(), new SimpleBookSaveTask(this, response, dao));
			}
		} catch (SQLException e) {
			e.printStackTrace();
			overListener.onError("update err");
		}
	}
}
