/*
 * Transaction body for FavoritesRequestDecider that passes the whole downloaded favorites list to
 * UserDataCenter in a single call and returns null.
 */
package com.evderen.shucheng.data;

import com.evderen.shucheng.datacenter.UserDataCenter;
import com.evderen.shucheng.entity.Result_Favorites;
import com.evderen.shucheng.table.json_ecity_userdata_favorites;

import java.util.concurrent.Callable;

class FavoritesSaveTask implements Callable<json_ecity_userdata_favorites> {
	final FavoritesRequestDecider owner;
	private final Result_Favorites response;

	FavoritesSaveTask(FavoritesRequestDecider o, Result_Favorites favorites) {
		this.owner = o;
		this.response = favorites;
	}

	@Override
	public json_ecity_userdata_favorites call() throws Exception {
		// An exception thrown here leaves call, so the surrounding ORMLite transaction rolls back
		// instead of committing.
		UserDataCenter.updateDownloadSuccessfulFavorites(response.datas);
		return null;
	}
}
