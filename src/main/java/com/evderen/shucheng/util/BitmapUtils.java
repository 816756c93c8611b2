/*
 * Static helper for writing bitmaps to disk; failures come back as false, and the exception is
 * only printed.
 */
package com.evderen.shucheng.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片操作
 */
public class BitmapUtils {

	/**
	 * 把图片存为 PNG 文件（父目录不存在时创建）
	 * 
	 * @return 保存成功为 true
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		if (bitmap == null || path == null) {
			return false;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			// A failed mkdirs is not checked here; it shows up as the IOException raised when the
			// stream is opened.
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The quality argument is ignored for PNG, which is lossless; compress returns false
			// if encoding fails.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
