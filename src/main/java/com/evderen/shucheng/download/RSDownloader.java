/*
 * Downloads one URL over HTTP into a file, with resume. Bytes go to the destination path plus
 * "temp", and that file is renamed to the destination only when its length matches the server's
 * content length, or the length is unknown (-1). A static synchronized map of URLs in progress
 * makes a second caller for the same URL wait for the first and then report whether the
 * destination exists. Instance fields hold sizes that progress readers on other threads poll.
 * setStop ends the copy loop at the next chunk and keeps the partial temp file for a later resume.
 */
package com.evderen.shucheng.download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RSDownloader {
	
	/**
	 * 正在下载的URL
	 */
	static Map<String, String> downloadingInfo = Collections.synchronizedMap(new HashMap<String, String>());
	
	private static final String TAG = "BookDownloader";
	public static String getUTF8URL(String url) {
		// Only spaces are replaced with %20; all other characters pass through unchanged. The
		// result is also the key in downloadingInfo.
		return url.replace(" ", "%20");
	}

	/**
	 * A zero-length array used only as a monitor, so concurrent downloads do not race while
	 * creating the same parent directory.
	 */
	private static byte[] lock = new byte[0];

	boolean stop = false;

	long fileSize = 0;

	long downloadSize = 0;

	long startPosition = 0;

	long endPosition = 0;

	long curPosition = 0;

	boolean isCompelete = false;

	public RSDownloader() {

	}

	public boolean Download(String srcpath, String dstpath) {
		srcpath = getUTF8URL(srcpath);
		
		// 同一地址已在下载时，等待其结束
		boolean running;
		// Checking and inserting happen under one lock, so two threads for the same URL cannot
		// both start the download.
		synchronized (downloadingInfo) {
			running = downloadingInfo.containsKey(srcpath);
			if (!running) {
				downloadingInfo.put(srcpath, "");
			}
		}
		if(running){
			// Polls every 100 ms until the owning download removes the URL, then judges success
			// only by whether the destination file exists.
			while (downloadingInfo.containsKey(srcpath)) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			isCompelete = new File(dstpath).exists();
			return isCompelete;
		}
		

		String temppath = dstpath + "temp";
		
		File desFile = new File(temppath);
		try {
			if (!desFile.exists()) {
				synchronized (lock) {
					File path = new File(temppath);
					File dir = path.getParentFile();
					if (!dir.exists()) {
						dir.mkdirs();
					}
				}
				desFile.createNewFile();
			} else {
				// An existing temp file is a partial download. If its length equals the remote
				// size, it is renamed and done. If it is longer, or the URL contains the host
				// string checked below, it is recreated empty. A failed size request returns -2,
				// which any partial length exceeds, so that case also restarts from zero.
				fileSize = getContentSize(srcpath);
				downloadSize = desFile.length();
				if (downloadSize == fileSize) {
					File finishedFile = new File(dstpath);
					desFile.renameTo(finishedFile);
					isCompelete = true;
					downloadingInfo.remove(srcpath);
					return isCompelete;
				} else if (downloadSize > fileSize || srcpath.indexOf("api.shucheng.example") >= 0) {// 文件大小不一致或地址来自接口域名时重新下载
					desFile.delete();
					desFile = new File(temppath);
					desFile.createNewFile();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			// fileSize is still 0 here when the temp file was just created (or the server reported
			// 0), so the size is fetched now.
			if (0 == fileSize) {
				fileSize = getContentSize(srcpath);
			}

			downloadSize = desFile.length();
			// Example: with fileSize 1000 and a 1000-byte temp file, nothing is fetched; the file
			// is renamed and true is returned.
			if (downloadSize > 0 && fileSize > 0 && downloadSize == fileSize) {
				File finishedFile = new File(dstpath);
				desFile.renameTo(finishedFile);
				isCompelete = true;
				return isCompelete;
			} else if (downloadSize > fileSize) {
				desFile.delete();
				desFile = new File(temppath);
				desFile.createNewFile();
			}

			// The Range header asks for bytes from the current temp length up to fileSize. For
			// example, 400 bytes on disk and a fileSize of 1000 give "bytes=400-1000".
			URL url = new URL(srcpath);
			HttpURLConnection httpConnection = (HttpURLConnection) url
					.openConnection();
			// 设置连接超时为10秒
			httpConnection.setConnectTimeout(10000);
			// 设置请求属性，从已下载的位置续传
			httpConnection.setRequestProperty("RANGE", "bytes="
					+ desFile.length() + "-" + fileSize);
			httpConnection.setRequestProperty("referer",
					"http://ebooks.shucheng.example");
			InputStream input = httpConnection.getInputStream();
			RandomAccessFile oSavedFile = new RandomAccessFile(desFile, "rw");
			try {
			// Appending a full 200 body after existing bytes would duplicate the start of the
			// file, hence the truncate and the reset of downloadSize.
			if (desFile.length() > 0
					&& httpConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				// The server sent the whole body, so write it from the start.
				oSavedFile.setLength(0);
				downloadSize = 0;
			}
			// After a truncation this is 0; otherwise it is the resume offset, so writes continue
			// at the end of what is already on disk.
			long nPos = desFile.length();
			oSavedFile.seek(nPos);
			byte[] b = new byte[4096];
			int nRead;
			// Reads up to 4096 bytes per pass. downloadSize grows by each chunk and is the value
			// getPercentNum reports.
			while ((nRead = input.read(b, 0, 4096)) > 0) {
				// Stop is checked only between chunks, so a blocked read delays it. The temp file
				// is left in place for a later resume.
				if (stop) {
					input.close();
					downloadingInfo.remove(srcpath);
					return isCompelete;
				}
				oSavedFile.write(b, 0, nRead);
				downloadSize += nRead;

			}
			input.close();
			} finally {
				oSavedFile.close();
			}
			// A length of -1 means the server sent no Content-Length, so whatever arrived is
			// accepted as complete.
			if (desFile.length() == fileSize || -1 == fileSize) {
				File finishedFile = new File(temppath);
				finishedFile.renameTo(new File(dstpath));
				isCompelete = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		downloadingInfo.remove(srcpath);
		return isCompelete;
	}

	/**
	 * 获取远程文件大小，地址出错或连接失败时返回-2
	 */
	public long getContentSize(String srcpath) {
		// -2 differs from the -1 that getContentLength returns for an unknown length, so a failed
		// request can be told apart from a missing header.
		long result = -2;
		try {
			URL url = new URL(srcpath);
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setAllowUserInteraction(true);
			conn.setRequestProperty("referer", "http://ebooks.shucheng.example");
			result = conn.getContentLength();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	public void setStop() {
		this.stop = true;
	}

	public long getFileSize() {
		return fileSize;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public String getPercent() {
		return String.valueOf(getPercentNum()) + "%";
	}

	public int getPercentNum() {
		// Example: 250 of 1000 bytes gives 250f / 1000f * 100 = 25. Float division keeps the
		// fraction before the int cast.
		return (int) ((float) downloadSize / (float) fileSize * 100);
	}

}
