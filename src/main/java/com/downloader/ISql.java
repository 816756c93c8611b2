/*
 * Stores download tasks: add, update, look up and delete a task given as a DownloadTask, plus
 * pauseAll, which alone declares no SQLException.
 */
package com.downloader;

import java.sql.SQLException;

/**
 * Storage of download tasks (the downloadinfo table).
 */
public interface ISql {
    public void addDownloadTask(DownloadTask task) throws SQLException;
    public void updateDownloadTask(DownloadTask task) throws SQLException;
    public DownloadTask queryDownloadTask(DownloadTask task) throws SQLException;
    public void deleteDownloadTask(DownloadTask task) throws SQLException;
    public void pauseAll();
}
