/*
 * Starts and pauses PDF downloads of a book's trial or full edition, each saved as the download
 * code plus ".pdf" in its own cache directory. DownLoadPDF checks, in order, the network, the
 * Wi-Fi-only limit, writable storage and free space, and reports the first failure through
 * DownloadCallBack. Otherwise it calls onPrepare and asks Lounger for a URL. On success it sends a
 * start command to DownloadService with the local path, records the download status, calls onStart
 * and saves a statistics record. The trial or full code is both the file name and the service key,
 * so pausing must use the same code.
 */
package com.evderen.shucheng.download;

import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.datacenter.PDFUpdateDataCenter;
import com.evderen.shucheng.entity.Json_DownloadUrl;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.Result_DownloadUrl;
import com.evderen.shucheng.entity.data_statistics;
import com.evderen.shucheng.fragment.phone.BookDetailFragment;
import com.evderen.shucheng.table.base_ebooks_download_status;
import com.downloader.DownloadService;

import java.io.File;

public class PDFManager {

	/**
	 * These paths are resolved once, when the class loads, so SCConfig.getCacheFile must be usable
	 * by then.
	 */
	private static final String FULLPDFFILEPATH = SCConfig.getCacheFile("PDF_FULL").getAbsolutePath();
	private static final String TRYPDFFILEPATH = SCConfig.getCacheFile("PDF_TRY").getAbsolutePath();
    public static final String WIFIPDFFILEPATH = SCConfig.getCacheFile("PDF_WIFI").getAbsolutePath();

	/**
	 * 是否存在本地文件
	 */
	public static boolean isFileExist(String downloadcode, boolean istry) {
		File file =	getLocalFile(downloadcode,istry);
		// Also requires isFile, so a directory with the same name does not count as a downloaded
		// book.
		return file.exists() && file.isFile();
	}

	public static File getLocalFile(String downloadcode, boolean istry) {
		String path = istry ? TRYPDFFILEPATH : FULLPDFFILEPATH;
		File file = new File(new File(path),downloadcode + ".pdf");
		return file;
	}

    /**
     * 暂停下载
     */
    public static void pauseDownload(Json_SimpleBook data, boolean isTryRead){
        String code = isTryRead?data.getTryCode():data.getCode();
        // Stops by the same code used to start, so the trial and full downloads of one book are
        // paused independently.
        DownloadService.Action(DownloadService.Command.COMMEND_DOWNLOAD_STOP, code, null,
                null);
    }

	/**
	 * 开始下载，准备、开始和出错的结果通过DownloadCallBack回调方法返回
	 * 
	 * @param limit 是否开启了仅wifi下载
     */
	public static void DownLoadPDF(final Json_SimpleBook data,
			final boolean isTryRead, boolean limit, final DownloadCallBack callback) {

		boolean isConnected = SCConfig.isConnection();
        if (!isConnected) {
            // 无网络链接
            callback.onError("无网络链接 , 请检查网络");
            return;
        }
		
		// 是否使用了仅wifi下载
		if(limit && SCConfig.isMobileConnection() && !SCConfig.isWifiConnection()){
			callback.onLimit();
			return;
		}
		
		if (!Utils.isSdCardWrittenable()){
			callback.onError("外置存储不可用 , 请检查设备");
			return;
		}
		
		if (!Utils.checkAvailableStorage()) {
			callback.onError("外置存储空间不足 , 无法下载");
			return;
		}
		
		//准备下载
		callback.onPrepare();


		// 获取下载地址
		final String downloadcode = isTryRead ? data.getTryCode() : data.getCode();
		// The URL request always sends the book's full code plus this flag, while downloadcode
		// picks the trial or full code for the local file and service key.
		final String tryFlag = isTryRead ? "1" : "0";
		Lounger.getPdfDownloadUrl(data.code, tryFlag,
				new Lounger.LoungerListener<Result_DownloadUrl>() {

					@Override
					public void onResponse(Result_DownloadUrl response) {
						File file = getLocalFile(downloadcode,isTryRead);
						if (response != null && response.isSuccessAndHasData()) {
                            // 开始下载
                            DownloadService.Action(DownloadService.Command.COMMEND_DOWNLOAD_START, downloadcode, response.datas.url,
                                    file.getAbsolutePath());
                            // The status row stores the server's modify time for the file being
                            // fetched, after the start command has been sent.
                            saveDownLoadInfo(response.datas);
                            callback.onStart();
                            data_statistics.createStatistice(data,
									data_statistics.StatisticsType.kStatisticsDownload,
                                    BookDetailFragment.class.getSimpleName(), BookDetailFragment.class.getSimpleName()).save();
						} else {
							callback.onError("获取下载地址失败 , 请检查您的网络");
						}
					}
					
					private void saveDownLoadInfo(Json_DownloadUrl dwn) {
						// Reuses this book and edition's existing row and updates only its time. A
						// new row also gets the book id, the edition flag and the current
						// username. In both cases isneedupdate is reset to 0, marking the local
						// copy current.
						base_ebooks_download_status download_status = PDFUpdateDataCenter
								.get(data.id, isTryRead);
						if (download_status != null) {
							download_status.downloadtime = dwn.modifytime;
						} else {
							download_status = new base_ebooks_download_status();
							download_status.downloadtime = dwn.modifytime;
							download_status.ebooksid = data.id;
							download_status.istryread = isTryRead ? 1 : 0;
							download_status.username = SCConfig.USER.username;
						}
						download_status.isneedupdate = 0;
						PDFUpdateDataCenter.save(download_status);
					}

					@Override
					public void onError(String er) {
                        // A failed URL request reports the same message as an unsuccessful
                        // response.
                        callback.onError("获取下载地址失败 , 请检查您的网络");
					}
				});
	}

    public interface DownloadCallBack{
        void onError(String message);
        void onLimit();
        void onStart();
        void onPrepare();
    }

}
