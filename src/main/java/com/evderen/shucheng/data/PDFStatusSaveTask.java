/*
 * Merges each server status into the stored download status of the same book: it looks up the
 * local row by ebooksid and try-read flag, keeps the local username when the server sent none, and
 * takes over the local id so update rewrites that row.
 */
package com.evderen.shucheng.data;

import android.text.TextUtils;

import com.evderen.shucheng.datacenter.PDFUpdateDataCenter;
import com.evderen.shucheng.entity.Result_ebooks_download_status;
import com.evderen.shucheng.table.base_ebooks_download_status;
import com.j256.ormlite.dao.Dao;

import java.util.concurrent.Callable;

class PDFStatusSaveTask implements Callable<base_ebooks_download_status> {
	final PDFStatusRequestDecider owner;
	private final Result_ebooks_download_status response;
	private final Dao dao;

	PDFStatusSaveTask(PDFStatusRequestDecider o, Result_ebooks_download_status result_ebooks_download_status, Dao dao) {
		this.owner = o;
		this.response = result_ebooks_download_status;
		this.dao = dao;
	}

	@Override
	public base_ebooks_download_status call() throws Exception {
		for(base_ebooks_download_status sta:response.datas){
			// Only istryread equal to 1 selects the try-read row; e.g. ebooksid 7 with istryread 1
			// looks up book 7's stored try-read entry, any other value its full-book entry.
			base_ebooks_download_status exist = PDFUpdateDataCenter.get(sta.ebooksid, sta.istryread == 1);
			if(TextUtils.isEmpty(sta.username)){
				sta.username=exist.username;
			}
			// ORMLite update matches rows by id, so this copy decides which stored row is
			// overwritten.
			sta.id=exist.id;
			dao.update(sta);
		}
		return null;
	}
}
