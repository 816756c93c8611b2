/*
 * A started, unbound service. onStartCommand checks the bundle, posts an ongoing notification with
 * a progress bar, and starts a SingleDownloadThread that writes into the app cache. The thread
 * then reports through the listener callbacks, which update that same notification, hand the
 * finished file to the package installer, or mark the failure. Both ending paths stop the service.
 * The manager and builder created on start are shared by those callbacks, so the callbacks depend
 * on onStartCommand having set them up first.
 */
package com.evderen.shucheng.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.evderen.shucheng.R;

import java.io.File;

/**
 * Downloads the new version's APK named in the Bundle "updateService" (url, version, details,
 * appname, appicon) with a progress notification, then opens the installer on it.
 */
public class UpdateDownloadService extends Service implements SingleDownloadThread.SingleDownloadThreadListener {

	private static final String CHANNEL = "update";
	/**
	 * A fixed id makes every notify call replace the one notification instead of adding more, and
	 * lets cancel remove it.
	 */
	private static final int NOTIFY_ID = 0x7570;

	private NotificationManager manager;
	private NotificationCompat.Builder builder;
	private File apk;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle b = intent == null ? null : intent.getBundleExtra("updateService");
		// A non-null builder means a download is already under way, so a second start request is
		// ignored rather than starting a parallel download into the same file.
		if (b == null || b.getString("url") == null || builder != null) {
			return START_NOT_STICKY;
		}
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// From API 26 a notification must name an existing channel; low importance keeps the
		// repeated progress updates silent.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, b.getString("appname"), NotificationManager.IMPORTANCE_LOW));
		}
		builder = new NotificationCompat.Builder(this, CHANNEL)
				.setSmallIcon(b.getInt("appicon", R.drawable.ic_launcher))
				.setContentTitle(b.getString("appname") + " " + b.getString("version"))
				.setContentText(b.getString("details"))
				.setOngoing(true)
				.setProgress(100, 0, false);
		manager.notify(NOTIFY_ID, builder.build());
		apk = new File(getCacheDir(), "update/" + getPackageName() + ".apk");
		apk.delete();
		new Thread(new SingleDownloadThread(b.getString("url"), apk.getPath(), CHANNEL, this)).start();
		return START_NOT_STICKY;
	}

	@Override
	public void preDownload() {
	}

	@Override
	public void updateProcess(SingleDownloadThread thread) {
		// The reported percentage is clamped to 0..100, so 120 shows as 100 and -1 as 0.
		builder.setProgress(100, Math.max(0, Math.min(100, thread.getPercentNum())), false);
		manager.notify(NOTIFY_ID, builder.build());
	}

	@Override
	public void finishDownload(SingleDownloadThread thread) {
		manager.cancel(NOTIFY_ID);
		// The authority must match a FileProvider declared for this package, or getUriForFile
		// throws; a content URI is what lets the installer read a file in the private cache.
		Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".update", apk);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK is needed to start an activity from a service context, and the read grant lets
		// the installer open the content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(intent);
		stopSelf();
	}

	@Override
	public void errorDownload(int errorCode) {
		// The notification stops being ongoing so it can be swiped away, and a zero maximum
		// removes the progress bar.
		builder.setOngoing(false).setProgress(0, 0, false).setContentText("下载失败");
		manager.notify(NOTIFY_ID, builder.build());
		stopSelf();
	}
}
