/*
 * Works out a book's price type, its store state for the current user and the local state of its
 * PDF files, and writes each result back into the Json_SimpleBook as well as returning it.
 * getFileType reads data.storeType, so getStoreType has to run on the book first or the file
 * states reflect an old store state. getFileType turns the download manager's status for a code
 * into a BookFileState through getState, falling back to what is on disk. getFreeTimeRemaining
 * gives the text of the time left until a given end time.
 */
package com.evderen.shucheng.util;

import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.datacenter.PDFDataCenter;
import com.evderen.shucheng.datacenter.UserDataCenter;
import com.evderen.shucheng.datacenter.UserDataDao;
import com.evderen.shucheng.download.PDFManager;
import com.evderen.shucheng.entity.DataLevel;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.StoreType;
import com.downloader.DownloadManager;
import com.downloader.DownloadTask;

import java.io.File;
import java.text.ParseException;
import java.util.Date;

/**
 * 对数据的处理
 * */
public class EntityUtil{
	
	//==============================免费时间=============================================
	/**
	 * 返回书籍类型，如：限时免费、有价格
	 * 超人用户或VIP书籍（非限免时）视为免费。
	 * */
	public static Json_SimpleBook.BookPriceType getBookType(Json_SimpleBook data){
		Json_SimpleBook.BookPriceType type = Json_SimpleBook.BookPriceType.有价格;
		//“价格=0” 表示该书为免费书籍
		if(data.oprice!=null){
			// oprice is parsed outside the try, so a non-numeric price throws
			// NumberFormatException out of this method instead of giving 有价格; a null oprice skips
			// straight to the super-user check with 有价格.
			if(Float.parseFloat(data.oprice)==0){
				type = Json_SimpleBook.BookPriceType.免费;
			}else{
				try{
					//有限免时间
					if(data.odstarttime!=null&&data.odendtime!=null){
						// The current time is formatted and parsed back so all three dates go
						// through the same DateUtil.getDate parsing; any parse failure lands in
						// the catch below and gives 有价格.
						Date curTime = DateUtil.getDate(DateUtil.formatCurrentTime().toString());
						Date odstartTime = DateUtil.getDate(data.odstarttime);
						Date odendTime = DateUtil.getDate(data.odendtime);
						//正处于限免状态
						if(DateUtil.isMiddleTime(curTime, odstartTime, odendTime)){
							// Example: oprice "10", now inside the window and odprice "3" gives
							// 限时优惠; odprice null or "0" gives 限免.
							if(data.odprice!=null&&Float.parseFloat(data.odprice)>0)
								type = Json_SimpleBook.BookPriceType.限时优惠;
							else
								type = Json_SimpleBook.BookPriceType.限免;
						}else{
							type = Json_SimpleBook.BookPriceType.有价格;
						}
					}else{
						type = Json_SimpleBook.BookPriceType.有价格;
					}
				}catch(Exception e){
					type = Json_SimpleBook.BookPriceType.有价格;
					e.printStackTrace();
				}
			}
		}
		//超人专享书籍
		if(SCConfig.isSuperMan()||UserDataDao.isVIPBook(data.id)){
			//只有该书不是限免书籍时
			if(type.getFlag()!=Json_SimpleBook.BookPriceType.限免.getFlag()){
				// Flags are compared, not the constants; a 限时优惠 or 有价格 book for a super user or
				// VIP book becomes 免费, while a 限免 book keeps 限免.
				type = Json_SimpleBook.BookPriceType.免费;
			}
		}
		data.bookPriceType = type;
		return type;
	}
	//==========================================================================
	/**获取书籍的状态*/
	public static StoreType getStoreType(Json_SimpleBook data){
		StoreType state = StoreType.无;
		try {
			// The lookup is keyed by user name, book id and level string; any exception here,
			// including a null dataLevel, leaves 无.
			state = UserDataCenter.getBookStoreType(SCConfig.USER.username, data.id, data.dataLevel.getLevelStr());
		} catch (Exception e) {
			e.printStackTrace();
		}
		data.storeType = state;
		return state;
	}
	//==========================================================================
	public static String getFreeTimeRemaining(String endTime)throws ParseException{
		Date endDate = DateUtil.getDate(endTime);
		Date currentDate = new Date(System.currentTimeMillis());
		// Throws ParseException if endTime can't be parsed; the returned text is whatever
		// DateUtil.getBetweenDate builds.
		return DateUtil.getBetweenDate(currentDate,endDate);
	}
	//==========================================================================
	/********* 获取书籍、试读本的状态 ****************************************************************************/
	/**
	 * 获取WIFI书籍、书籍、试读本的状态
	 * */
	public static void getFileType(Json_SimpleBook data){
		switch (data.dataLevel) {
		case 书籍:
			// 已试读 checks the trial PDF under getTryCode, the three owned states check the full PDF
			// under getCode, and any other store type leaves both file states as they were.
			if (data.storeType == StoreType.已试读) {
				data.tryReadPdfState = getState(data.getCode(), data.getTryCode(), true);
				data.tryReadPdfProgress = data.tryReadPdfState.progress;
				// The update check runs only once the file is on disk, so while downloading or
				// absent hasBookUpdate_Try keeps its old value.
				if (data.tryReadPdfState == Json_SimpleBook.BookFileState.FileExist){
					data.hasBookUpdate_Try = PDFDataCenter.checkUpdate(data.id, true);
				}
			} else if (data.storeType == StoreType.已阅读 || data.storeType == StoreType.已下载
					|| data.storeType == StoreType.已购买) {
				data.fullPdfState = getState(data.getCode(), data.getCode(), false);
				data.fullPdfProgress = data.fullPdfState.progress;
				if (data.fullPdfState == Json_SimpleBook.BookFileState.FileExist){
					data.hasBookUpdate_Full = PDFDataCenter.checkUpdate(data.id, false);
				}
			}
			break;
		case WIFI书籍:
			//WIFI书籍直接存在
			data.fullPdfState = Json_SimpleBook.BookFileState.FileExist;
			break;
		default:
			break;
		}
	}
	/**获取PDF文件的状态*/
	private static Json_SimpleBook.BookFileState getState(final String dataCode, final String downloadCode,boolean istry) {
		// getStatus gives a pair: index 0 is the status code switched on below, index 1 the
		// progress that Downloading and DownloadPause carry.
		int[]stas=DownloadManager.getStatus(SCConfig.getRobber().getContext(), downloadCode);
		final int sta = stas[0];
		final int progress = stas[1];
		Json_SimpleBook.BookFileState state;
		switch (sta) {
		case 2:
			state = Json_SimpleBook.BookFileState.Downloading;
			// BookFileState values are enum constants shared by every book, so getFileType copies
			// the progress to the book at once.
			state.progress = progress;
			break;
		case 1:
		case 5:
			// Status 1 and 5 are settled only by whether the local file exists, without looking
			// for a mark file.
			if (PDFManager.isFileExist(downloadCode,istry)){
				state = Json_SimpleBook.BookFileState.FileExist;
			}else{
				state = Json_SimpleBook.BookFileState.None;
			}
			break;
		case 6:
		case 7:
			state = Json_SimpleBook.BookFileState.None;
			break;
		case 3:
			state = Json_SimpleBook.BookFileState.DownloadPause;
			state.progress = progress;
			break;
		// Any other status is settled from disk: a file with a mark file beside it is deleted and
		// reported as None, a file without one is FileExist.
		default:
			if (PDFManager.isFileExist(downloadCode,istry)) {
				File file = PDFManager.getLocalFile(downloadCode,istry);
				// 存在标记文件说明下载未完成，删除不完整的文件
				File markFile = new File(file.getAbsolutePath() + DownloadTask.getMarkSuffix());
				if (markFile.exists()) {
					file.delete();
					state = Json_SimpleBook.BookFileState.None;
				}else{
					state = Json_SimpleBook.BookFileState.FileExist;
				}
			}else{
				state = Json_SimpleBook.BookFileState.None;
			}
			break;
		}
		return state;
	}
}
