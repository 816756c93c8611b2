/*
 * Builds a cover image for a PDF by rendering its first page with MuPDFCore and caching it as a
 * PNG file at coverPath, and declares constants shared with other code. createPDFCover returns the
 * cached file when present, otherwise renders through getPDFFirstPage and writes the result.
 */
package com.evderen.shucheng.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.artifex.mupdfdemo.MuPDFCore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PdfUtil {
	public static final String DOWNLOAD_BROADCAST_ACTION = "com.evderen.shucheng.broadcast.receiver.DOWNLOAD_ACTION";
	public static final String PROGRESS = "Progress";
	public static final String PROGRESS_PERCENT="ProgressPercent";
	private static final String TAG = "PdfUtil";
	/**
	 * 试读本本地文件存在
	 */
	public static final int TRY_READ_FILE_EXIST = 0x3E8;
	
	/** 渲染pdf第一页，用作封面 */
	public static Bitmap getPDFFirstPage(Context context, String pdfPath,
			String coverPath, String pdfPwd, int coverWidth) {
		MuPDFCore core = null;
		Bitmap bm = null;
		try {
			core = new MuPDFCore(context, pdfPath);
			// The password is tried only when the document asks for one.
			if (core.needsPassword())
				core.authenticatePassword(pdfPwd);
			core.countPages();
			int pageid = 0;
			PointF pagesize = core.getPageSize(pageid);
			// Height follows the page's aspect ratio: a 600x800 page at coverWidth 300 gives scale
			// 1.333 and a 300x400 bitmap, which drawPage fills with the whole page.
			float scale = pagesize.y / pagesize.x;
			int coverHeight = (int) (coverWidth * scale);
			bm = Bitmap.createBitmap(coverWidth, coverHeight,
					Bitmap.Config.ARGB_8888);
			core.drawPage(bm, pageid, coverWidth, coverHeight, 0, 0,
					coverWidth, coverHeight, core.new Cookie());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The core is released whether rendering worked or not; on an exception bm is null, or
			// the already created bitmap if drawPage itself threw.
			if (core != null) {
				core.onDestroy();
				core = null;
			}
		}
		return bm;
	}
	
	/** 为pdf创建封面 */
	public static Bitmap createPDFCover(Context context, String pdfPath,
			String coverPath, String pdfPwd, int coverWidth) {
		File cover = new File(coverPath);
		Bitmap bm = null;
		// An existing cover file is decoded and returned as is, whatever coverWidth is asked for
		// now.
		if (cover.exists() && cover.isFile()) {
			bm = BitmapFactory.decodeFile(cover.getAbsolutePath());
		} else {
			// 确保封面所在文件夹存在
			cover.getParentFile().mkdirs();
			bm = getPDFFirstPage(context, pdfPath, coverPath, pdfPwd, coverWidth);
			// A failed render writes nothing, so the next call tries rendering again.
			if (bm != null) {
				BufferedOutputStream bos = null;
				try {
					bos = new BufferedOutputStream(new FileOutputStream(cover));
					// PNG is lossless, so compress ignores the quality value 80.
					bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
					bos.flush();
				} catch (Exception e) {
					// 保存失败时仍返回已生成的封面
				} finally {
					if (bos != null) {
						try {
							bos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return bm;
	}	
}
