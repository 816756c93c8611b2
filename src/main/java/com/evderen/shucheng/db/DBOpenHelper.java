/*
 * Opens the app's ORMLite SQLite database and uses the installed app's versionCode as the schema
 * version, so installing a build with a higher versionCode makes SQLiteOpenHelper call onUpgrade.
 * Every constructor passes the fixed file name and getVersion to the superclass. onCreate builds
 * nothing. onUpgrade runs one fixed list of ALTER TABLE and CREATE TABLE IF NOT EXISTS statements
 * one at a time, printing and skipping any statement that throws, so the same list can be replayed
 * on every upgrade.
 */
package com.evderen.shucheng.db;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.io.File;
import java.io.InputStream;

public class DBOpenHelper extends OrmLiteSqliteOpenHelper {

	// 数据库名称
	public static final String DATABASE_NAME = "basesql.sqlite";

	// 传入的数据库名称和版本号不使用，始终使用DATABASE_NAME和应用版本号
	public DBOpenHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion,
			File configFile) {
		super(context, DATABASE_NAME, factory, getVersion(context), configFile);
	}

	public DBOpenHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion,
			InputStream stream) {
		super(context, DATABASE_NAME, factory, getVersion(context), stream);

	}

	public DBOpenHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion,
			int configFileId) {

		super(context, DATABASE_NAME, factory, getVersion(context),
				configFileId);

	}

	public DBOpenHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, DATABASE_NAME, factory, getVersion(context));
	}

	public DBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, getVersion(context));
	}

	/**
	 * 获取数据库版本号（即应用的versionCode，获取失败时为0）
	 */
	private static int getVersion(Context context) {
		// Starts at 0 so a NameNotFoundException leaves the version at 0 instead of propagating
		// out of the constructor call.
		int version = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			version = pi.versionCode;
		} catch (PackageManager.NameNotFoundException ex) {
		}
		return version;
	}

	/**
	 * Does nothing on a fresh database, so this helper issues schema statements only from
	 * onUpgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		// Both version numbers are passed on, but the returned list does not depend on them, so an
		// upgrade from any old version runs the same statements.
		String[] sqls = getUpdateSqlArray(oldVersion, newVersion);

		if (sqls != null) {
			for (String sql : sqls) {
				// Each statement has its own try, so a failure is printed and the loop moves on to
				// the next statement. One example is a duplicate-column error when an earlier
				// upgrade already added that column.
				try {
					db.execSQL(sql);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			return;
		}

	}

	/**
	 * 升级时执行的全部语句，与新旧版本号无关，单条失败会被忽略
	 */
	private String[] getUpdateSqlArray(int oldVersion, int newVersion) {
		// The two CREATE statements use IF NOT EXISTS and are harmless on a rerun. The ALTER
		// statements fail once their column exists and depend on the per-statement catch in
		// onUpgrade.
		String sqls[] = new String[] {
				"alter table ecity_userdata_favorites add isvipbuy int",
				"alter table base_ebooks add odprice decimal(10, 2)",
				"alter table base_ebooks add odstarttime datetime",
				"alter table base_ebooks add odendtime datetime",
				"alter table base_ebooks add idprice decimal(10, 2)",
				"alter table base_ebooks add idstarttime datetime",
				"alter table base_ebooks add idendtime datetime",
				"alter table base_ebooks add copyright varchar(200)",
				"alter table base_ebooks add oprice decimal(10, 2)",
				"CREATE TABLE IF NOT EXISTS base_ebooks_download_status (id integer primary key AUTOINCREMENT,username varchar(255),ebooksid integer,istryread integer,downloadtime varchar(255),isneedupdate integer)",
				"CREATE TABLE IF NOT EXISTS kv_store ( id varchar NOT NULL PRIMARY KEY,value varchar )" };
		return sqls;
	}

}
