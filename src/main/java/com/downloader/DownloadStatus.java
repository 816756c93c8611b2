/*
 * Integer status codes for download tasks; the values do not follow lifecycle order, and
 * STATUS_START is what the service's onStart notification reports.
 */
package com.downloader;

public class DownloadStatus {
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_START = 8;
    public static final int STATUS_STOPPED = 3;
    public static final int STATUS_FINISHED = 5;
    public static final int STATUS_FAILED = 6;
    public static final int STATUS_DELETED = 7;
}
