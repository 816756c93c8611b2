/*
 * Transaction body that writes every element of a prepared list through the given DAO and returns
 * null, since only the writes matter.
 */
package com.evderen.shucheng.data;

import com.evderen.shucheng.entity.Json_SimpleBook;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.concurrent.Callable;

class ChronologyGoodsSaveTask implements Callable<Json_SimpleBook> {
	final ChronologyGoodsRequestDecider owner;
	private final ArrayList list;
	private final Dao dao;

	ChronologyGoodsSaveTask(ChronologyGoodsRequestDecider o, ArrayList list, Dao dao) {
		this.owner = o;
		this.list = list;
		this.dao = dao;
	}

	@Override
	public Json_SimpleBook call() throws Exception {
		for(Object o:list){
			// createOrUpdate updates a row whose id already exists instead of adding a duplicate.
			dao.createOrUpdate(o);
		}
		return null;
	}
}
