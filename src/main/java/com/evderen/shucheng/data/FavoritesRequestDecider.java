/*
 * Hands a non-empty favorites response to UserDataCenter.updateDownloadSuccessfulFavorites inside
 * an ORMLite transaction opened on the favorites table's connection source, through
 * FavoritesSaveTask.
 */
package com.evderen.shucheng.data;

import android.support.annotation.NonNull;

import com.evderen.shucheng.entity.Result_Favorites;
import com.evderen.shucheng.table.json_ecity_userdata_favorites;
import com.evderen.shucheng.util.DBHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

class FavoritesRequestDecider extends DefaultRequestDecider<Result_Favorites> {
	FavoritesRequestDecider(Lounger.LoungerListener listener,
	                        Class modelClass) {
		super(listener, modelClass);
	}

	@Override
	public void cacheData(String tag, @NonNull Result_Favorites response) {
		if (response.datas != null && response.datas.size() > 0) {
			try {
				Dao<json_ecity_userdata_favorites, ?> dao;
				dao = DBHelper.getInstance().getDao(json_ecity_userdata_favorites.class);
				// The DAO only supplies the connection source; FavoritesSaveTask does not receive
				// it. Any exception, including one from the task, is printed and dropped.
				TransactionManager.callInTransaction(dao.getConnectionSource(), new FavoritesSaveTask(this,response));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
