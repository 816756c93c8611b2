/*
 * Wraps one RSDownloader in a Runnable. run performs the blocking download, then calls the
 * listener's finishDownload or errorDownload. A separate progress thread, started by each
 * constructor, calls updateProcess about once a second until the task is stopped or complete. The
 * volatile stop and isCompelete flags are the only signal between the two threads. The size and
 * percent getters read the downloader's live counters.
 */
package com.evderen.shucheng.download;

import android.os.Handler;

/**
 * 
 * 单线程下载
 */
public class SingleDownloadThread implements Runnable {
	/**
	 * Volatile so the progress thread sees changes made on the download thread without locking.
	 */
	volatile boolean isCompelete = false;

	volatile boolean stop = false;

	long fileSize = 0;

	long downloadSize = 0;

	String srcUrl;
	String dstUrl;
	String tag;

	RSDownloader downloader;
	Handler mHandler;
	private SingleDownloadThreadListener threadListener;


	/**
	 * 消息标识
	 *
	 */
	public static enum Message_DownloadThread {
		DOWNLOADING, DOWNLOAD_COMPELETE, DOWNLOAD_FAIL
	}

	/**
	 * The progress thread starts here and calls threadListener every second once a listener is
	 * set.
	 */
	public SingleDownloadThread(String srcUrl, String dstUrl, Handler mHandler) {
		this.srcUrl = srcUrl;
		this.dstUrl = dstUrl;
		this.mHandler = mHandler;
		this.downloader = new RSDownloader();
		// The progress loop runs until stop or isCompelete is set, so a task that is never run
		// keeps this thread alive until setStop is called.
		updateProgress.start();
	}

	public SingleDownloadThread(String srcUrl, String dstUrl, String tag, SingleDownloadThreadListener threadListener) {
		this.srcUrl = srcUrl;
		this.dstUrl = dstUrl;
		this.threadListener = threadListener;
		this.tag = tag;
		this.downloader = new RSDownloader();
        updateProgress.start();
	}

	public String getTag() {
		return tag;
	}

    /**
     * 定时调用进度接口
     */
	Thread updateProgress = new Thread(){
		@Override
		public void run() {
			while(!SingleDownloadThread.this.stop && !SingleDownloadThread.this.isCompelete){
				if (threadListener != null) {
					threadListener.updateProcess(SingleDownloadThread.this);
				}
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void run() {
        if (srcUrl != null) {
            if (downloader.Download(srcUrl, dstUrl)) {
                // finishDownload is called before isCompelete is set. Any false result, including
                // one caused by a stop, is reported as errorDownload(-1).
                threadListener.finishDownload(SingleDownloadThread.this);
                isCompelete = true;
            }
            if (!isCompelete) {
                threadListener.errorDownload(-1);
            }

            // Setting stop also ends the progress loop after a failure, where isCompelete stays
            // false.
            stop = true;
        }
	}

	public void setStop() {
		if (downloader != null) {
			// Stops the downloader's copy loop at its next chunk and the progress loop at its next
			// check.
			downloader.setStop();
		}
		stop = true;
	}

	public long getFileSize() {
		if (downloader != null) {
			return downloader.getFileSize();
		}
		return 0;
	}

	public long getDownloadSize() {
		if (downloader != null) {
			return downloader.getDownloadSize();
		}
		return 0;
	}

	public boolean getisCompelete() {
		return isCompelete;
	}

	public String getPercent() {
		if (downloader != null) {
			return downloader.getPercent();
		}
		return null;
	}

	public int getPercentNum() {
		// Both constructors assign downloader and nothing reassigns it, so it is set here.
		return downloader.getPercentNum();
	}

    public static interface SingleDownloadThreadListener{
        /**
         * 预下载的一个回调方法
         */
        public void preDownload();

        /**
         * 下载进度的回调方法
         * @param thread 返回本线程
         */
        public void updateProcess(SingleDownloadThread thread);

        /**
         * 下载完成的回调方法
         * @param thread 返回本线程
         */
        public void finishDownload(SingleDownloadThread thread);

        /**
         * 下载错误的回调方法
         * @param errorCode 错误码
         */
        public void errorDownload(int errorCode);
    }

    public void setSingleDownloadThreadListener(SingleDownloadThreadListener threadListener){
        this.threadListener = threadListener;
    }
}
