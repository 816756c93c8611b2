/*
 * Storage interface for download tasks; queryForEq takes a column name, such as url or code, and
 * returns a single matching task.
 */
package com.downloader;

import android.content.Context;

/**
 * Description: 任务数据库操作
 */
public interface TaskDao {
    public void openDb(Context context);
    public void insert(DownloadTask task);
    public void update(DownloadTask task);
    public void delete(DownloadTask task);
    public void createOrUpdate(DownloadTask task);
    public DownloadTask queryForEq(String field, String value);
    public void pauseAll();
}
