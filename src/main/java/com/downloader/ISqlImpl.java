/*
 * Persists download tasks through a TaskDao that is created lazily and held in a static field.
 * Every instance therefore shares the DAO built from the first instance's context. Each task
 * method does nothing for a null task. The two lookups search by url or by code and return the
 * stored row when found, or else the task passed in.
 */
package com.downloader;

import android.content.Context;

import java.sql.SQLException;

public class ISqlImpl implements ISql {
    private Context mContext = null;
    private static TaskDao dao;

    public ISqlImpl(Context context) {
        mContext = context;
    }

    public void Release() {

    }

    @Override
    public void addDownloadTask(DownloadTask task) throws SQLException {
        if (task != null) {
            TaskDao dao = getTaskDao();
            dao.createOrUpdate(task);
        }
    }

    private TaskDao getTaskDao() {
        if (dao == null)
            dao = new TaskDaoImpl(mContext);
        return dao;
    }

    @Override
    public void updateDownloadTask(DownloadTask task) throws SQLException {
        if (task != null) {
            TaskDao dao = getTaskDao();
            dao.update(task);
        }
    }

    @Override
    public DownloadTask queryDownloadTask(DownloadTask task) throws SQLException {
        if (task != null) {
            TaskDao dao = getTaskDao();
            DownloadTask task1 = dao.queryForEq("url", task.getUrl());
            if (task1 != null) {
                return task1;
            } else {
                return task;
            }
        }
        // Only a null argument yields null; a non-null task with no stored row comes back
        // unchanged.
        return null;
    }

    public DownloadTask queryDownloadTaskFromCode(DownloadTask task) throws SQLException {
        if (task != null) {
            TaskDao dao = getTaskDao();
            // Example: a task with code "a" and no stored row returns the same object, so the
            // caller cannot tell a miss from a hit by null.
            DownloadTask task1 = dao.queryForEq("code", task.getCode());
            if (task1 != null) {
                return task1;
            } else {
                return task;
            }
        }
        return null;
    }

    @Override
    public void deleteDownloadTask(DownloadTask task) throws SQLException {
        if (task != null) {
            TaskDao dao = getTaskDao();
            dao.delete(task);
        }
    }

    @Override
    public void pauseAll() {
        TaskDao dao = getTaskDao();
        // Needs no task; the status change for every stored row is left to the DAO.
        dao.pauseAll();
    }
}
