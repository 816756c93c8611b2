/*
 * Runs a sticky Android service that takes commands sent as broadcasts limited to this app's
 * package, and turns them into download starts and stops or bookcase sync work. The static Action
 * methods start the service, then broadcast an Intent carrying the command ordinal and, when
 * given, the url, path and code. The receiver registered in onCreate hands each Intent to
 * getCommand. Download tasks are cached by code and passed to the manager with one shared
 * listener, whose callbacks push code, progress and status to observers of the static OBSERVER.
 * onDestroy stops all downloads and unregisters the receiver.
 */
package com.downloader;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.data.UpdateLounger;
import com.evderen.shucheng.observable.DataUpdateChanger;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Observable;

public class DownloadService extends Service {
    private static final String TAG = "DownloadService";
    /**
     * Shared by the sending Intent and the receiver's IntentFilter; a command arrives only if both
     * strings match.
     */
    public static final String ACTION = "com.rb.download.command";
    /**
     * Extra keys for the command ordinal, url, path and task code carried by the broadcast Intent.
     */
    private static final String COMMEND = "COMMEND";
    private static final String URL = "URL";
    private static final String PATH = "PATH";
    private static final String CODE = "CODE";
    /**
     * Process-wide observable: observers added here get a DownloadStateItem from the shared
     * listener's start, progress, stop, success and error callbacks.
     */
    public static final DownloadObserver OBSERVER = new DownloadObserver();

    /**
     * Sends only the command, so url, path and code read as null in getCommand; this suits the
     * bookcase and pause-all commands.
     */
    public static void Action(Command command) {
        sendUpdateCommand(SCConfig.getRobber().getContext(), command);
    }

    /**
     * Argument order differs: code comes before url here but is the last argument of
     * sendDownloadCommand.
     */
    public static void Action(Command command, String code, String url, String path) {
        sendDownloadCommand(SCConfig.getRobber().getContext(), command, url, path, code);
    }

    private static void sendDownloadCommand(Context context, Command commend, String url, String path, String code) {
        // The explicit start creates the service, and its onCreate registers the receiver; this
        // Intent carries no command, and onStartCommand ignores it.
        context.startService(new Intent(context, DownloadService.class));
        Intent intent = new Intent(ACTION);
        // The command travels as its ordinal, so sender and receiver depend on the same constant
        // order in Command.
        intent.putExtra(COMMEND, commend.ordinal());
        intent.putExtra(URL, url);
        intent.putExtra(PATH, path);
        intent.putExtra(CODE, code);
        // Limits delivery to receivers in this app's package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static void sendUpdateCommand(Context context, Command commend) {
        context.startService(new Intent(context, DownloadService.class));
        Intent intent = new Intent(ACTION);
        intent.putExtra(COMMEND, commend.ordinal());
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable; it is driven only through broadcasts.
        return null;
    }

    /**
     * Tasks created by start commands, keyed by code; nothing in this class removes entries.
     */
    private HashMap<String, DownloadTask> tasks;
    private DownloadManager manager;
    private DownloadListener<DownloadTask, DownloadTask> listener;

    BroadcastReceiver receiver;

    /**
     * COMMEND_NONE is the fallback when an Intent lacks the command extra, and no case in
     * getCommand handles it.
     */
    public enum Command {
        COMMEND_DOWNLOAD_START,
        COMMEND_DOWNLOAD_STOP,
        COMMEND_DOWN_BOOKCASE_FAVORITE,
        COMMEND_UP_BOOKCASE_TRADING,
        COMMEND_UP_BOOKCASE_FAVORITE,
        COMMEND_NONE,
        COMMEND_ALL_DOWNLOAD_PAUSE
    }

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getCommand(intent);
            }
        };
        // The receiver-flag overload exists from API 33 (TIRAMISU); RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter(ACTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter(ACTION));
        }
        tasks = new HashMap<>();
        manager = new DownloadManager(this);
        listener = new DownloadListener<DownloadTask, DownloadTask>() {
            @Override
            public void onAdd(DownloadTask task) {
                super.onAdd(task);
            }

            @Override
            public void onDelete(DownloadTask task) {
                super.onDelete(task);
            }

            @Override
            public void onStop(DownloadTask task) {
                super.onStop(task);
                // Reports the task's own status, whereas onStart always reports STATUS_START.
                OBSERVER.notifyChange(new DownloadStateItem(task.getCode(),task.getProgress(),task.getStatus()));
            }

            @Override
            public void onStart(DownloadTask task) {
                super.onStart(task);
                // A null task sends no notification.
                if (task != null)
                    OBSERVER.notifyChange(new DownloadStateItem(task.getCode(),task.getProgress(), DownloadStatus.STATUS_START));
            }

            @Override
            public void onProgressUpdate(DownloadTask... values) {
                super.onProgressUpdate(values);
                // Only the first of the varargs values is reported.
                OBSERVER.notifyChange(new DownloadStateItem(values[0].getCode(),values[0].getProgress(),values[0].getStatus()));
            }

            @Override
            public void onSuccess(DownloadTask result) {
                super.onSuccess(result);
                OBSERVER.notifyChange(new DownloadStateItem(result.getCode(),result.getProgress(),result.getStatus()));
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
            }

            @Override
            public void onError(DownloadTask result, Throwable e) {
                super.onError(result, e);
                OBSERVER.notifyChange(new DownloadStateItem(result.getCode(),result.getProgress(),result.getStatus()));
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        };
    }

    void getCommand(Intent intent) {
        String url = intent.getStringExtra(URL);
        String path = intent.getStringExtra(PATH);
        String code = intent.getStringExtra(CODE);
        // A missing extra falls back to COMMEND_NONE; an ordinal outside the enum range throws
        // from the array index below.
        int commandOrdinal = intent.getIntExtra(COMMEND, Command.COMMEND_NONE.ordinal());
        Command commend = Command.values()[commandOrdinal];
        DownloadTask task;
        // Only the stop branch uses this; every instance shares the static TaskDao.
        ISqlImpl impl = new ISqlImpl(this);
        switch (commend) {
            case COMMEND_DOWNLOAD_START:
                // If a task already exists for this code, it is restarted as is and the new url
                // and path are ignored. Otherwise a new task is cached before the manager starts
                // it.
                task = tasks.get(code);
                if (task == null) {
                    task = new DownloadTask(this);
                    task.setUrl(url);
                    task.setPath(path);
                    task.setCode(code);
                    tasks.put(code, task);
                }
                manager.start(task, listener);
                break;
            case COMMEND_DOWNLOAD_STOP:
                // When the code is not cached, for example after a sticky restart empties the map,
                // a task is built from the extras. If the database holds a row with that code, the
                // stored task replaces it. A SQLException is only printed, and the built task is
                // stopped.
                task = tasks.get(code);
                if (task == null) {
                    task = new DownloadTask(this);
                    task.setUrl(url);
                    task.setPath(path);
                    task.setCode(code);
                    DownloadTask query = null;
                    try {
                        query = impl.queryDownloadTaskFromCode(task);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    if (query != null) {
                        task = query;
                    }
                }
                manager.stop(task, listener);
                break;
            case COMMEND_DOWN_BOOKCASE_FAVORITE:
                Log.e(TAG, "start update user");
                // Sends start, then chains three calls: shelf ebook update, user data update and
                // PDF upload. Each step runs only from the previous onResponse, and any error or
                // the final response sends over, so observers see one start and one over. The
                // Boolean result is not checked, so a false response still moves on.
                SCConfig.updateChanger.notifyChange(DataUpdateChanger.UpdateType.bookcase_favorite_update_start);
                UpdateLounger.updateEbooksInBookShelf(new Lounger.LoungerListener<Boolean>() {
                    @Override
                    public void onError(String errMsg) {
                        SCConfig.updateChanger.notifyChange(DataUpdateChanger.UpdateType.bookcase_favorite_update_over);
                    }

                    @Override
                    public void onResponse(Boolean success) {
                        UpdateLounger.updateUserData(new Lounger.LoungerListener<Boolean>() {
                            @Override
                            public void onError(String errMsg) {
                                SCConfig.updateChanger.notifyChange(DataUpdateChanger.UpdateType.bookcase_favorite_update_over);
                            }

                            @Override
                            public void onResponse(Boolean obj) {
                                UpdateLounger.uploadPDF(new Lounger.LoungerListener<Boolean>() {
                                    @Override
                                    public void onError(String errMsg) {
                                        super.onError(errMsg);
                                        SCConfig.updateChanger.notifyChange(DataUpdateChanger.UpdateType.bookcase_favorite_update_over);
                                    }

                                    @Override
                                    public void onResponse(Boolean obj) {
                                        SCConfig.updateChanger.notifyChange(DataUpdateChanger.UpdateType.bookcase_favorite_update_over);
                                    }
                                });
                            }
                        });
                    }
                });
                break;
            case COMMEND_UP_BOOKCASE_TRADING:
                // Runs without a listener, so no start or over notification is sent.
                UpdateLounger.uploadUserTradingRecordData();
                break;
            case COMMEND_UP_BOOKCASE_FAVORITE:
                UpdateLounger.uploadUserFavoriteData();
                break;
            case COMMEND_ALL_DOWNLOAD_PAUSE:
                manager.stopAll();
                break;
            default:
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system recreate the service after it is killed; the cached tasks
        // are then gone and commands still arrive only through the receiver.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stops every download, then unregisters so the receiver does not outlive the service.
        if (manager != null)
            manager.stopAll();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    public static class DownloadObserver extends Observable {
        public void notifyChange(Object stateItem) {
            // java.util.Observable delivers to observers only after setChanged; without it
            // notifyObservers does nothing.
            setChanged();
            notifyObservers(stateItem);
        }
    }

    /**
     * An inner class, so each item holds a reference to the service; state carries a
     * DownloadStatus code.
     */
    public class DownloadStateItem {
        public String code;
        public int progress;
        public int state;

        public DownloadStateItem() {
        }

        public DownloadStateItem(String code, int progress, int state) {
            this.code = code;
            this.progress = progress;
            this.state = state;
        }
    }
}
