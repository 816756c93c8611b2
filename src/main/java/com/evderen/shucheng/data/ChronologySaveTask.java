/*
 * Transaction body that upserts each element of the given list with createOrUpdate through the
 * given DAO and returns null.
 */
package com.evderen.shucheng.data;

import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.concurrent.Callable;

class ChronologySaveTask implements Callable {
	final ChronologyRequestDecider owner;
	private final ArrayList list;
	private final Dao dao;

	ChronologySaveTask(ChronologyRequestDecider o, ArrayList list, Dao dao) {
		this.owner = o;
		this.list = list;
		this.dao = dao;
	}

	@Override
	public Object call() throws Exception {
		for(Object o:list){
			dao.createOrUpdate(o);
		}
		return null;
	}
}
