/*
 * Stores the rows of a chronology response: it pulls the list field named after the target table
 * class from response.datas by reflection and upserts a non-empty list into that table in one
 * ORMLite transaction via ChronologySaveTask.
 */
package com.evderen.shucheng.data;

import android.support.annotation.NonNull;

import com.evderen.shucheng.entity.Result_Chronology_List;
import com.evderen.shucheng.util.DBHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;

class ChronologyRequestDecider extends DefaultRequestDecider<Result_Chronology_List> {
	private final Class tableName;
	ChronologyRequestDecider(Lounger.LoungerListener listener, Class modelClass, Class table) {
		super(listener, modelClass);
		this.tableName = table;
	}

	@Override
	public void cacheData(String tag, @NonNull Result_Chronology_List response) {
		ArrayList list = (ArrayList) UpdateLounger.getFieldValue(tableName.getSimpleName(), response.datas);
		// getFieldValue returns null for a missing field, so a response without this table's list
		// writes nothing; a failed transaction is only printed.
		if (list != null && list.size() > 0) {
			try {
				Dao dao = DBHelper.getInstance().getDao(tableName);
				TransactionManager.callInTransaction(dao.getConnectionSource(), new ChronologySaveTask(this, list, dao));
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
