/*
 * Stores download tasks as rows of a SQLite table named downloadinfo, through one writable
 * database handle opened by the constructor from a helper built on first use. createOrUpdate looks
 * a task up by its url and then chooses update or insert, and queryForEq turns the first matching
 * row back into a DownloadTask. update, insert and delete return without effect when the task or
 * the handle is null. queryForEq and pauseAll use the handle without that check.
 */
package com.downloader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class TaskDaoImpl implements TaskDao {
	/**
	 * Built once per instance by getHelper and kept, so reopening a closed database reuses the
	 * same helper.
	 */
	private DownloaderDatabaseHelper databaseHelper = null;
	private SQLiteDatabase db;
	
	public TaskDaoImpl(Context context) {
		openDb(context);
	}

	@Override
	public void openDb(Context context) {
		// A handle is fetched only when none exists or the previous one was closed, so repeated
		// calls keep the open handle.
		if (db == null || !db.isOpen()) {
			db = getHelper(context).getWritableDatabase();
		}
	}

	private DownloaderDatabaseHelper getHelper(Context context) {
		if (databaseHelper == null) {
			// The app's version code is passed to the helper as the schema version.
			int versionCode;
			try {
				versionCode = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {// 应该不会被执行到的.
				e.printStackTrace();
				// If the package lookup fails, the schema version falls back to 1.
				versionCode = 1;
			}
			databaseHelper = new DownloaderDatabaseHelper(context,
					"download_info.db", null, versionCode, null);
		}
		return databaseHelper;
	}

	@Override
	public void createOrUpdate(DownloadTask task) {
		if (task == null) {
			return;
		}
		// if exits, update, else insert
		DownloadTask temp = queryForEq("url",
				String.valueOf(task.getUrl()));
		// Existence is decided by the url column. update then matches rows by the code column, not
		// by url.
		if (temp != null) {
			update(task);
		} else {
			insert(task);
		}
	}

	/**
	 * <p>
	 * Description: 完整的downloadinfo表更新语句.
	 * <p>
	 * update downloadinfo set mimeType=?,name=?,url=?,path=?,size=?,startTime
	 * =?,status=?,type=?,code =?,progress=? where code =?
	 * <p>
	 * 
	 * @param task
	 */
	@Override
	public void update(DownloadTask task) {
		if (task == null || db == null) {
			return;
		}
		// Code is bound twice, once as the new value and once in the where clause with the same
		// value, so the matched row keeps its code. Unlike insert, this statement also writes
		// progress.
		String sql = "update downloadinfo set mimeType=?,name=?,url=?,path=?,size=?,startTime=?,status=?,type=?,code =?,progress=? where code =?";

		db.execSQL(
				sql,
				new Object[] { task.getMimeType(), task.getName(),
						task.getUrl(), task.getPath(), task.getSize(),
						task.getStartTime(), task.getStatus(), task.getType(),
						task.getCode(), task.getProgress(), task.getCode() });
	}

	@Override
	public DownloadTask queryForEq(String field, String value) {
		DownloadTask downloadTask = null;
		// Only the value is bound as a parameter. The trimmed field text is joined into the SQL as
		// the column name.
		field = field.trim();
		Cursor cursor = db.rawQuery("select * from downloadinfo where " + field + " =?",
				new String[] { value });
		if (cursor != null) {
			// Only the first matching row is read. With no match the method returns null.
			if (cursor.moveToFirst()) {
				downloadTask = new DownloadTask(null);
				downloadTask.setId(cursor.getInt(cursor
						.getColumnIndex("id")));
				downloadTask.setMimeType(cursor.getString(cursor
						.getColumnIndex("mimeType")));
				downloadTask.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				downloadTask.setPath(cursor.getString(cursor
						.getColumnIndex("path")));
				downloadTask.setSize(cursor.getLong(cursor
						.getColumnIndex("size")));
				downloadTask.setStartTime(cursor.getLong(cursor
						.getColumnIndex("startTime")));
				downloadTask.setStatus(cursor.getInt(cursor
						.getColumnIndex("status")));
				downloadTask.setType(cursor.getInt(cursor
						.getColumnIndex("type")));
				downloadTask.setProgress(cursor.getInt(cursor
						.getColumnIndex("progress")));
				downloadTask.setUrl(cursor.getString(cursor
						.getColumnIndex("url")));
				downloadTask.setCode(cursor.getString(cursor
						.getColumnIndex("code")));
				downloadTask.setProgress(cursor.getInt(cursor
						.getColumnIndex("progress")));
				downloadTask.fix();
			}
			cursor.close();
		}

		return downloadTask;
	}

	@Override
	public void delete(DownloadTask task) {
		if (task == null || db == null) {
			return;
		}
		String sql = "delete from downloadinfo where id =?";
		// The id is bound as its string form.
		db.execSQL(sql, new Object[] { String.valueOf(task.getId()) });
	}

	@Override
	public void insert(DownloadTask task) {
		if (task == null || db == null) {
			return;
		}
		// The statement sets neither id nor progress, so both take whatever the table defines for
		// them.
		String sql = "insert into downloadinfo (mimeType,name,url,path,size,startTime,status,type,code) values (?,?,?,?,?,?,?,?,?)";

		db.execSQL(
				sql,
				new Object[] { task.getMimeType(), task.getName(),
						task.getUrl(), task.getPath(), task.getSize(),
						task.getStartTime(), task.getStatus(), task.getType(),
						task.getCode() });
	}

	@Override
	public void pauseAll() {
		// status 2 -> status 3
		db.execSQL("update downloadinfo set status =? where status =?", new Object[] {
				3, 2 });
	}

}
