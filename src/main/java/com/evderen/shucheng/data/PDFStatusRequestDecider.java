/*
 * Caches the statuses returned for uploaded e-book download records: when response.datas is
 * non-empty, PDFStatusSaveTask rewrites the matching base_ebooks_download_status rows inside one
 * ORMLite transaction on that table's connection source.
 */
package com.evderen.shucheng.data;

import android.support.annotation.NonNull;

import com.evderen.shucheng.entity.Result_ebooks_download_status;
import com.evderen.shucheng.table.base_ebooks_download_status;
import com.evderen.shucheng.util.DBHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

class PDFStatusRequestDecider extends DefaultRequestDecider<Result_ebooks_download_status> {
	PDFStatusRequestDecider(Lounger.LoungerListener listener,
	                        Class modelClass) {
		super(listener, modelClass);
	}
	@Override
	public void cacheData(String tag, @NonNull Result_ebooks_download_status response) {
		if (response.datas != null && response.datas.size() > 0) {
			try {
				Dao<base_ebooks_download_status, ?> dao;
				dao = DBHelper.getInstance().getDao(base_ebooks_download_status.class);
				TransactionManager.callInTransaction(dao.getConnectionSource(), new PDFStatusSaveTask(this, response, dao));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
