package com.downloader;

import android.content.Context;

/**
 * One download: where it comes from (url), where it goes (path), the caller's key (code) and its state
 * (status is a DownloadStatus value, progress 0-100, size the full length in bytes). Kept in the
 * downloadinfo table; DownloadManager carries it out.
 */
public class DownloadTask {

    private Context context;
    private int id;
    private String mimeType;
    private String name;
    private String url;
    private String path;
    private long size;
    private long startTime;
    private int status;
    private int type;
    private String code;
    private int progress;

    public DownloadTask(Context context) {
        this.context = context;
    }

    /**
     * A file at path + this suffix marks the file at path as unfinished.
     */
    public static String getMarkSuffix() {
        return ".mark";
    }

    /**
     * Called on a task read back from the database: no transfer outlives the process, so a task
     * stored as starting or running is in fact paused.
     */
    public void fix() {
        if (status == DownloadStatus.STATUS_RUNNING || status == DownloadStatus.STATUS_START
                || status == DownloadStatus.STATUS_PENDING) {
            status = DownloadStatus.STATUS_STOPPED;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
