package com.evderen.shucheng.download;

import android.os.Environment;
import android.os.StatFs;

/**
 * Storage checks made before a book download (files go to external storage).
 */
public class Utils {

	/** Space a download needs left free, in bytes. */
	private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

	public static boolean isSdCardWrittenable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean checkAvailableStorage() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBytes() > MIN_FREE_BYTES;
	}
}
