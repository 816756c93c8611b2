/*
 * Transaction body that upserts every book of a Result_SimpleBook page with createOrUpdate, so a
 * book stored under the same id is overwritten rather than duplicated; returns null.
 */
package com.evderen.shucheng.data;

import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.Result_SimpleBook;
import com.j256.ormlite.dao.Dao;

import java.util.concurrent.Callable;

class SimpleBookSaveTask implements Callable<Json_SimpleBook> {
	final SimpleBookRequestDecider owner;
	private final Result_SimpleBook response;
	private final Dao dao;

	SimpleBookSaveTask(SimpleBookRequestDecider o, Result_SimpleBook book, Dao dao) {
		this.owner = o;
		this.response = book;
		this.dao = dao;
	}

	@Override
	public Json_SimpleBook call() throws Exception {
		for(Json_SimpleBook book:response.datas){
			dao.createOrUpdate(book);
		}
		return null;
	}
}
