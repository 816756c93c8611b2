package com.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs download tasks over HTTP, one thread each, keyed by code. The file is written at the task's
 * path with each pair of bytes swapped (the form PDFPrepare.confusionFile turns back into the
 * PDF); a mark file beside it (path + DownloadTask.getMarkSuffix()) exists while it is unfinished,
 * and a later start goes on from the bytes already saved with an HTTP Range request. State is kept
 * in the downloadinfo table; listener callbacks arrive on the main thread.
 */
public class DownloadManager {

    private static final Map<String, Worker> RUNNING = new ConcurrentHashMap<>();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DownloadManager(Context context) {
        this.context = context;
    }

    /**
     * {status, progress} of the task with this code: a running one counts as running; otherwise the
     * stored row; {0, 0} when there is none.
     */
    public static int[] getStatus(Context context, String code) {
        Worker worker = code == null ? null : RUNNING.get(code);
        if (worker != null) {
            return new int[]{DownloadStatus.STATUS_RUNNING, worker.task.getProgress()};
        }
        DownloadTask probe = new DownloadTask(context);
        probe.setCode(code);
        try {
            DownloadTask stored = new ISqlImpl(context).queryDownloadTaskFromCode(probe);
            if (stored != probe) {
                return new int[]{stored.getStatus(), stored.getProgress()};
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new int[]{0, 0};
    }

    public void start(final DownloadTask task, final DownloadListener<DownloadTask, DownloadTask> listener) {
        if (task == null || task.getCode() == null || RUNNING.containsKey(task.getCode())) {
            return;
        }
        Worker worker = new Worker(task, listener);
        RUNNING.put(task.getCode(), worker);
        task.setStatus(DownloadStatus.STATUS_START);
        task.setStartTime(System.currentTimeMillis());
        try {
            new ISqlImpl(context).addDownloadTask(task);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdd(task);
                listener.onStart(task);
            }
        });
        EXECUTOR.execute(worker);
    }

    /**
     * Pauses a running task (its thread reports onStop); a task that is not running is recorded as
     * paused unless it has finished.
     */
    public void stop(final DownloadTask task, final DownloadListener<DownloadTask, DownloadTask> listener) {
        if (task == null) {
            return;
        }
        Worker worker = task.getCode() == null ? null : RUNNING.get(task.getCode());
        if (worker != null) {
            worker.cancel();
        } else if (task.getStatus() != DownloadStatus.STATUS_FINISHED) {
            task.setStatus(DownloadStatus.STATUS_STOPPED);
            save(task);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStop(task);
                }
            });
        }
    }

    public void stopAll() {
        for (Worker worker : new ArrayList<>(RUNNING.values())) {
            worker.cancel();
        }
    }

    private void save(DownloadTask task) {
        try {
            new ISqlImpl(context).updateDownloadTask(task);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private class Worker implements Runnable {
        final DownloadTask task;
        final DownloadListener<DownloadTask, DownloadTask> listener;
        volatile boolean cancelled;
        volatile HttpURLConnection connection;

        Worker(DownloadTask task, DownloadListener<DownloadTask, DownloadTask> listener) {
            this.task = task;
            this.listener = listener;
        }

        void cancel() {
            cancelled = true;
            HttpURLConnection c = connection;
            if (c != null) {
                // Where the HTTP stack allows it, this also ends a read that waits for data; the flag
                // is seen after the next read.
                c.disconnect();
            }
        }

        @Override
        public void run() {
            File file = new File(task.getPath());
            File mark = new File(task.getPath() + DownloadTask.getMarkSuffix());
            try {
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                if (!mark.exists()) {
                    // A file without a mark is an earlier, finished copy: fetch it anew.
                    file.delete();
                    mark.createNewFile();
                }
                long done = transfer(file);
                if (cancelled) {
                    finish(DownloadStatus.STATUS_STOPPED, null);
                } else {
                    if (task.getSize() < 0) {
                        task.setSize(done);
                    }
                    mark.delete();
                    task.setProgress(100);
                    finish(DownloadStatus.STATUS_FINISHED, null);
                }
            } catch (Exception e) {
                finish(cancelled ? DownloadStatus.STATUS_STOPPED : DownloadStatus.STATUS_FAILED, e);
            } finally {
                RUNNING.remove(task.getCode(), this);
            }
        }

        /**
         * Appends the rest of the file; returns the bytes saved. Returns early when cancelled.
         */
        private long transfer(File file) throws IOException {
            RandomAccessFile out = new RandomAccessFile(file, "rw");
            try {
                // Saved bytes end on a pair boundary, so swapping goes on in step.
                long done = out.length() & ~1L;
                HttpURLConnection conn = (HttpURLConnection) new URL(task.getUrl().replace(" ", "%20")).openConnection();
                connection = conn;
                if (cancelled) {
                    return done;
                }
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(30000);
                if (done > 0) {
                    conn.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    done = 0;
                } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code + " for " + task.getUrl());
                }
                long length = conn.getContentLengthLong();
                long total = length < 0 ? -1 : done + length;
                task.setSize(total);
                task.setMimeType(conn.getContentType());
                task.setStatus(DownloadStatus.STATUS_RUNNING);
                out.setLength(done);
                out.seek(done);
                InputStream in = conn.getInputStream();
                byte[] buf = new byte[8193];
                int held = 0;
                int n;
                while (!cancelled && (n = in.read(buf, held, 8192)) > 0) {
                    int len = held + n;
                    int even = len & ~1;
                    for (int i = 0; i < even; i += 2) {
                        byte b = buf[i];
                        buf[i] = buf[i + 1];
                        buf[i + 1] = b;
                    }
                    out.write(buf, 0, even);
                    done += even;
                    held = len - even;
                    if (held == 1) {
                        buf[0] = buf[even];
                    }
                    progress(done, total);
                }
                if (cancelled) {
                    return done;
                }
                if (held == 1) {
                    // An odd last byte stays in place.
                    out.write(buf, 0, 1);
                    done++;
                }
                if (total >= 0 && done != total) {
                    throw new IOException("got " + done + " of " + total + " bytes from " + task.getUrl());
                }
                return done;
            } finally {
                out.close();
                HttpURLConnection conn = connection;
                // A cancelled transfer was disconnected by cancel(); on the JDK a second disconnect
                // waits while the keep-alive cleaner reads the rest of the response.
                if (conn != null && !cancelled) {
                    conn.disconnect();
                }
            }
        }

        private void progress(long done, long total) {
            if (total <= 0) {
                return;
            }
            int percent = (int) (done * 100 / total);
            if (percent != task.getProgress()) {
                task.setProgress(percent);
                save(task);
                // The listener runs later; it gets the state of this moment.
                final DownloadTask now = new DownloadTask(null);
                now.setCode(task.getCode());
                now.setUrl(task.getUrl());
                now.setPath(task.getPath());
                now.setSize(task.getSize());
                now.setStatus(task.getStatus());
                now.setProgress(percent);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgressUpdate(now);
                    }
                });
            }
        }

        private void finish(final int status, final Exception error) {
            task.setStatus(status);
            save(task);
            // Left before the end is reported, so a listener's getStatus no longer reads it as running.
            RUNNING.remove(task.getCode(), this);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    switch (status) {
                        case DownloadStatus.STATUS_STOPPED:
                            listener.onStop(task);
                            break;
                        case DownloadStatus.STATUS_FINISHED:
                            listener.onSuccess(task);
                            listener.onFinish();
                            break;
                        default:
                            listener.onError(task, error);
                            listener.onFinish();
                            break;
                    }
                }
            });
        }
    }
}
