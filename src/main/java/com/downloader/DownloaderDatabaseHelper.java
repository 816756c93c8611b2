package com.downloader;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens download_info.db, which holds one downloadinfo row per download task.
 */
public class DownloaderDatabaseHelper extends SQLiteOpenHelper {

    public DownloaderDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                                    DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists downloadinfo (id integer primary key autoincrement, mimeType text,"
                + " name text, url text, path text, size integer, startTime integer, status integer, type integer,"
                + " code text, progress integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The version follows the app's versionCode; the table itself has not changed, so rows are kept.
        onCreate(db);
    }
}
