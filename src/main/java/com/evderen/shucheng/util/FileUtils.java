/*
 * Static file helpers: a one-time copy of a bundled database into the app's database folder, and
 * recursive deletion.
 */
package com.evderen.shucheng.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作
 */
public class FileUtils {

	/**
	 * 把 assets 中的数据库拷贝到应用的数据库目录（已存在时不拷贝）
	 * 
	 * @return 本次拷贝了数据库时为 true
	 */
	public static boolean copyDB(Context context, String dbName) {
		File dbFile = context.getDatabasePath(dbName);
		// An existing database is never overwritten, so a copy made on an earlier start is kept.
		if (dbFile.exists()) {
			return false;
		}
		dbFile.getParentFile().mkdirs();
		File tmp = new File(dbFile.getPath() + ".tmp");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(dbName);
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Closing here flushes the data before the rename, and clearing the reference stops
			// the finally block from closing the stream a second time.
			out.close();
			out = null;
			// 写完再改名，中途失败不会留下半个数据库
			return tmp.renameTo(dbFile);
		} catch (IOException e) {
			e.printStackTrace();
			tmp.delete();
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * 递归删除文件或目录（连同目录自身）
	 */
	public static void RecursionDeleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			// A directory must be empty before it can be deleted, so its children go first;
			// listFiles returns null on an I/O error, and then the children are skipped.
			File[] childFiles = file.listFiles();
			if (childFiles != null) {
				for (File f : childFiles) {
					RecursionDeleteFile(f);
				}
			}
		}
		file.delete();
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
