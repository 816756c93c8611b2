/*
 * Synchronizes local ORMLite tables with the book server: download methods page through results 50
 * rows at a time, upload methods send not-yet-uploaded local rows as one JSON string. Each paged
 * download builds a base request and passes a request decider to getAgency().getDatas; the decider
 * subclasses store rows in cacheData, while the listener checks the page and either requests the
 * next page with the same captured request body or finishes. A full page of 50 means continue; a
 * shorter successful page saves the server's modifyTime under a tag and reports true. A request
 * error reaches overListener as onError followed by onResponse(false).
 */
package com.evderen.shucheng.data;

import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.SCLogger;
import com.evderen.shucheng.datacenter.PDFDataCenter;
import com.evderen.shucheng.datacenter.TableUpdateTimeChanger;
import com.evderen.shucheng.datacenter.UserDataCenter;
import com.evderen.shucheng.entity.Result_Chronology_List;
import com.evderen.shucheng.entity.Result_Favorites;
import com.evderen.shucheng.entity.Result_Simple;
import com.evderen.shucheng.entity.Result_SimpleBook;
import com.evderen.shucheng.entity.Result_ebooks_download_status;
import com.evderen.shucheng.request.JointAgency;
import com.evderen.shucheng.request.RequestBody;
import com.evderen.shucheng.table.base_ebooks_download_status;
import com.evderen.shucheng.table.json_ecity_userdata_favorites;
import com.evderen.shucheng.table.trading_record;
import com.evderen.shucheng.util.DBHelper;
import com.evderen.shucheng.util.DateUtil;
import com.google.gson.Gson;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UpdateLounger extends Lounger {
	private static final String TAG = "UpdateLounger";

	/**
	 * 将给定时间提前一天；无法解析时原样返回。
	 */
	private static String delayModifyTime(String time){
		// Calendar is lenient by default, so setting the day to day - 1 rolls over month ends:
		// 2024-03-01 becomes day 0 of March, which is 2024-02-29.
		Date date=null;
		try {
			date = DateUtil.getDate(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date!=null) {
			Calendar c=Calendar.getInstance();
			c.setTime(date);
			int day=c.get(Calendar.DATE);
			c.set(Calendar.DATE, day - 1);
			String daybefore = DateUtil.format(c.getTime());
			time = daybefore;
		}
		return time;
	}
	/**
	 * Downloads the current user's bookshelf books changed since the modify time saved for that
	 * user, storing each page through SimpleBookRequestDecider.
	 */
	public static void updateEbooksInBookShelf(final LoungerListener<Boolean> overListener) {
		String username = SCConfig.USER.username;
		// The tag contains the username, so each account keeps its own last modify time.
		final String saveTag ="updateEbooksInBookShelf_"+username;
		String lastModifyTime = TableUpdateTimeChanger.get(saveTag);
		int pg = 1;
		final com.evderen.shucheng.request.RequestBody requestBody;
		requestBody = RequestBody.getBaseRequest();
		// pg starts at 1 and sz fixes the page size at 50; the same 50 is the threshold that
		// decides whether another page is requested.
		requestBody.add("username",username).add("pg",pg).add("sz",50).add("mt",lastModifyTime);
		// overListener is passed twice: to this listener's callbacks and to the decider, which
		// reports database failures to it.
		DefaultRequestDecider<Result_SimpleBook> decider = new SimpleBookRequestDecider(new LoungerListener<Result_SimpleBook>() {
			@Override
			public void onError(String error) {
				super.onError(error);
				overListener.onError(error);
				overListener.onResponse(false);
			}
			@Override
			public void onResponse(JointAgency.RequestDecider<Result_SimpleBook> decider,Result_SimpleBook response) {
				SCLogger.e(TAG, String.valueOf(response));
				// A full page means more may follow; e.g. pages of 50, 50 and 12 books cause three
				// requests, each following one calling pageUp on the shared requestBody before
				// getBody.
				if (response != null && response.isSuccessAndHasData()&&response.datas.size()>=50) {
					getAgency().getDatas(TAG, "http://ebooks.bookcity.example:10080/2_2/GetEbooksInBookShelf.ashx", decider, requestBody.pageUp().getBody());
				}else if (response!=null&&response.isSuccess()){
					// The modify time is saved only after the last page, so an interrupted run
					// restarts from the old time and fetches again.
					TableUpdateTimeChanger.save(saveTag, response.modifyTime);// save last modify time
					overListener.onResponse(true);
				}else{
					overListener.onResponse(false);
				}
			}
			@Override
			public void onResponse(Result_SimpleBook response) {
				overListener.onResponse(true);
			}}, Result_SimpleBook.class, overListener);
		getAgency().getDatas(TAG, "http://ebooks.bookcity.example:10080/2_2/GetEbooksInBookShelf.ashx", decider, requestBody.getBody());
	}
	/**
	 * Sends favorites not yet marked uploaded; the SyncFurthestPageRead setting is passed to
	 * getNoneUploadFavorites as its includeAll flag.
	 */
	public static void uploadUserFavoriteData() {
		boolean includeAll = SCConfig.SETTINGS.SyncFurthestPageRead;
		final List<json_ecity_userdata_favorites>datas=UserDataCenter.getNoneUploadFavorites(includeAll);
		if(datas!=null&&datas.size()>0){
			String url="http://ebooks.bookcity.example:8387/ecity/AddFavorites.ashx";
			LoungerListener<Result_Simple> loungerListener=new LoungerListener<Result_Simple>() {
				@Override
				public void onError(String error) {
					super.onError(error);
				}
				@Override
				public void onResponse(Result_Simple response) {
					// Only a successful reply marks exactly this list as uploaded; otherwise the
					// rows stay pending and are sent again on the next call.
					if(response != null && response.successful()){
						UserDataCenter.updateUploadSuccessfulFavorites(datas);
					}
				}
			};
			
			// The whole list travels as one JSON string in the datas field, together with pt, in a
			// fresh RequestBody rather than a base request.
			Gson gson=new Gson();
			String json = gson.toJson(datas);
			RequestBody requestBody=new RequestBody();
			requestBody.add("datas", json);
			requestBody.add("pt",SCConfig.getPT());
			getAgency().getDatas(TAG, url, getDefaultRequestDecider(loungerListener, Result_Simple.class), requestBody.getBody());
		}
	}
	/**
	 * Downloads the current user's favorites changed since the saved modify time, page by page,
	 * storing each page through FavoritesRequestDecider.
	 */
	public static void updateUserData(final LoungerListener<Boolean> overListener) {
		String username = SCConfig.USER.username;
		int pg = 1;
		final String saveTag ="downloadUserData_"+username;
		String lastModifyTime = TableUpdateTimeChanger.get(saveTag);
		final com.evderen.shucheng.request.RequestBody requestBody;
		requestBody = RequestBody.getBaseRequest();
		requestBody.add("usercode",username).add("lt",lastModifyTime).add("pg",pg).add("sz",50);
		DefaultRequestDecider<Result_Favorites> decider = new FavoritesRequestDecider(new LoungerListener<Result_Favorites>() {
			@Override
			public void onError(String error) {
				super.onError(error);
				overListener.onError(error);
				overListener.onResponse(false);
			}
			@Override
			public void onResponse(JointAgency.RequestDecider<Result_Favorites> decider,Result_Favorites response) {
				SCLogger.e(TAG, (response != null && response.datas != null ? response.datas.size() : 0)+"fav");
				// With 50 or more items the next page is requested after pageUp on the captured
				// requestBody; e.g. 50 then 8 favorites give two requests.
				if (response != null && response.isSuccessAndHasData()&&response.datas.size()>=50) {
					SCLogger.e(TAG, "load fav");
					requestBody.pageUp();
					getAgency().getDatas(TAG, "http://ebooks.bookcity.example:10080/2_2/GetFavorites.ashx", decider, requestBody.getBody());
				}else if (response!=null&&response.isSuccess()){
					// Here success is reported before the modify time is saved, the reverse of the
					// bookshelf update.
					overListener.onResponse(true);
					TableUpdateTimeChanger.save(saveTag, response.modifyTime);
				}else{
					overListener.onResponse(false);
				}
			}
			@Override
			public void onResponse(Result_Favorites response) {
			}
		}, Result_Favorites.class);
		getAgency().getDatas(TAG, "http://ebooks.bookcity.example:10080/2_2/GetFavorites.ashx", decider, requestBody.getBody());
	}
	/**
	 * 从一个obj对象中，得到字段是name的值
	 */ 
	static Object getFieldValue(String name,Object object){
		// getField finds public fields only, inherited ones included; a missing field or access
		// failure is printed and yields null. object must be non-null, since getClass on null
		// throws and is not caught.
		Object o =null;
		try {
			Field f = object.getClass().getField(name);
			o= f.get(object);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e){
			e.printStackTrace();
		}
		return o;
	}

	/**
	 * Downloads rows of the given table for one chronology, asking the server for that table
	 * through the objs parameter, and stores each page with ChronologyRequestDecider.
	 */
	public static <T> void updateChronology(final Class<T> tableName,
	                                        final String chronologyid,
	                                        final LoungerListener<Boolean> overListener) {
		// Tag combines the table's simple name and chronologyid, so each table and chronology
		// keeps its own modify time.
		final String saveTag =tableName.getSimpleName()+"_"+chronologyid;
		int pg = 1;
		String lastModifyTime = TableUpdateTimeChanger.get(saveTag);
		final com.evderen.shucheng.request.RequestBody requestBody;
		requestBody = RequestBody.getBaseRequest();
		requestBody.add("chronologyid",chronologyid).add("lt",lastModifyTime).add("pg",pg).add("sz",50).add("objs",tableName.getSimpleName());
		DefaultRequestDecider<Result_Chronology_List> decider = new ChronologyRequestDecider(new LoungerListener<Result_Chronology_List>() {
			@Override
			public void onError(String error) {
				super.onError(error);
				overListener.onError(error);
				overListener.onResponse(false);
			}
			@Override
			public void onResponse(JointAgency.RequestDecider<Result_Chronology_List> decider,Result_Chronology_List response) {
				if (response != null && response.isSuccessAndHasData()) {
					// The page size is measured on the table's list inside datas, not on datas
					// itself; a missing list counts as a last page.
					ArrayList<T> list =(ArrayList) getFieldValue(tableName.getSimpleName(), response.datas);
					if(list!=null&&list.size()>=50){
						getAgency().getDatas(TAG, "http://ebooks.bookcity.example:8387/chronology/datas.ashx", decider, requestBody.pageUp().getBody());
					}else{
						// After the last page, rows of this table with relationshipstate "0" are
						// deleted before success is reported and the modify time saved.
						clearTable(tableName);
						overListener.onResponse(true);
						TableUpdateTimeChanger.save(saveTag, response.modifyTime);
					}
				}else {
					overListener.onResponse(false);
				}
			}
			@Override
			public void onResponse(Result_Chronology_List response) {
			}}, Result_Chronology_List.class, tableName);
		getAgency().getDatas(TAG, "http://ebooks.bookcity.example:8387/chronology/datas.ashx", decider, requestBody.getBody());
	}
	/**
	 * Deletes only rows whose relationshipstate column equals "0", leaving all other rows; SQL
	 * errors are printed and the method returns normally.
	 */
	static private void clearTable(Class<?> table){
		try {
			DeleteBuilder<?, ?> deleteBuilder = DBHelper.getInstance().getDao(table).deleteBuilder();
			deleteBuilder.where().eq("relationshipstate", "0");
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Downloads goods rows of the given table for one chronology and produceid, paging like
	 * updateChronology but storing through ChronologyGoodsRequestDecider.
	 */
	public static <T> void updateChronologyGoods(final Class<T> tableName,
	                                             String produceid,
	                                             final String chronologyid,
	                                             final LoungerListener<Boolean> overListener) {
		// Concatenating the Class itself uses its toString, so the tag reads "class " plus the
		// full class name, e.g. "class a.b.Book_12_34" for chronology 12 and produceid 34, unlike
		// the simple-name tag of updateChronology.
		final String saveTag =tableName+"_"+chronologyid+"_"+produceid;
		int pg = 1;
		String lastModifyTime = TableUpdateTimeChanger.get(saveTag);
		final com.evderen.shucheng.request.RequestBody requestBody;
		requestBody = RequestBody.getBaseRequest();
		requestBody.add("chronologyid",chronologyid).add("lt",lastModifyTime).add("pg",pg).add("sz", 50).add("produceid",produceid);
		DefaultRequestDecider<Result_Chronology_List> decider = new ChronologyGoodsRequestDecider(new LoungerListener<Result_Chronology_List>() {
			@Override
			public void onError(String error) {
				super.onError(error);
				overListener.onError(error);
				overListener.onResponse(false);
			}
			@Override
			public void onResponse(JointAgency.RequestDecider<Result_Chronology_List> decider,Result_Chronology_List response) {
				if (response != null && response.isSuccessAndHasData()) {
					// As in updateChronology, only the list named after the table decides paging;
					// e.g. 50 rows request page 2, 20 rows end the run.
					ArrayList<T> list =(ArrayList) getFieldValue(tableName.getSimpleName(), response.datas);
					if(list!=null&&list.size()>=50){
						getAgency().getDatas(TAG, "http://ebooks.bookcity.example:8387/chronology/GetGoodsByAuthor.ashx", decider, requestBody.pageUp().getBody());
					}else{
						// The same relationshipstate "0" cleanup runs before success is reported.
						clearTable(tableName);
						overListener.onResponse(true);
						TableUpdateTimeChanger.save(saveTag, response.modifyTime);
					}
				}else {
					overListener.onResponse(false);
				}
			}
			@Override
			public void onResponse(Result_Chronology_List response) {
			}}, Result_Chronology_List.class, tableName);
		getAgency().getDatas(TAG, "http://ebooks.bookcity.example:8387/chronology/GetGoodsByAuthor.ashx", decider, requestBody.getBody());
	}
	
	/**
	 * Uploads trading records not yet marked uploaded as one JSON string with pt; without pending
	 * records no request is made.
	 */
	public static void uploadUserTradingRecordData() {
		final List<trading_record>datas=UserDataCenter.getNoneUploadTradings();
		if(datas!=null&&datas.size()>0){
			String url="http://ebooks.bookcity.example:8387/ecity/AddTradeRecord.ashx";
			LoungerListener<Result_Simple> loungerListener=new LoungerListener<Result_Simple>() {
				@Override
				public void onError(String error) {
					super.onError(error);
				}
				@Override
				public void onResponse(Result_Simple response) {
					// On success exactly this list is marked uploaded; on failure the records stay
					// pending for a later call.
					if(response != null && response.successful()){
						UserDataCenter.updateUploadSuccessfulTradings(datas);
					}
				}
			};

			Gson gson=new Gson();
			String json = gson.toJson(datas);
			RequestBody requestBody=new RequestBody();
			requestBody.add("datas", json);
			requestBody.add("pt",SCConfig.getPT());
			getAgency().getDatas(TAG, url, getDefaultRequestDecider(loungerListener, Result_Simple.class), requestBody.getBody());
		}
	}

	/**
	 * Uploads the locally stored download statuses 50 at a time, one request per page, and reports
	 * true once no statuses are left to send.
	 */
	public static void uploadPDF(final LoungerListener<Boolean> overListener) {
		String username = SCConfig.USER.username;
		// Page 1 with size 50, the same values sent as pg and sz; with no local statuses the
		// listener gets true and no request is made.
		final List<base_ebooks_download_status> datas = PDFDataCenter.getAllDownloadStatus(1L, 50L);
		if(datas==null||datas.size()<=0){
			overListener.onResponse(true);
			return;
		}

		final com.evderen.shucheng.request.RequestBody requestBody;
		requestBody = RequestBody.getBaseRequest();
		String jsonDatas = new Gson().toJson(datas);
		requestBody.add("pg",1).add("sz",50).add("datas",jsonDatas);
		DefaultRequestDecider<Result_ebooks_download_status> decider = new PDFStatusRequestDecider(new LoungerListener<Result_ebooks_download_status>() {
			// Page counter kept in the anonymous listener, so it survives from one response to the
			// next within a single upload run.
			int npg=1;
			@Override
			public void onError(String error) {
				super.onError(error);
				overListener.onError(error);
				overListener.onResponse(false);
			}
			@Override
			public void onResponse(JointAgency.RequestDecider<Result_ebooks_download_status> decider,Result_ebooks_download_status response) {
				// 继续上传下一页的下载状态，没有数据时结束
				npg++;
				List<base_ebooks_download_status>datas=PDFDataCenter.getAllDownloadStatus(npg, 50L);
				if(datas==null||datas.size()<=0){
					overListener.onResponse(true);
				}else{
					// Each page gets a fresh base request, so nothing carries over from the
					// previous page's body.
					com.evderen.shucheng.request.RequestBody requestBody = RequestBody.getBaseRequest();
					String jsonDatas = new Gson().toJson(datas);
					requestBody.add("pg",npg).add("sz",50).add("datas",jsonDatas);
					getAgency().getDatas(TAG, "http://ebooks.bookcity.example:10080/2_2/CheckEbookUpdate.ashx", decider, requestBody.getBody());
				}
			}
			@Override
			public void onResponse(Result_ebooks_download_status response) {
			}
		}, Result_ebooks_download_status.class);
		getAgency().getDatas(TAG, "http://ebooks.bookcity.example:10080/2_2/CheckEbookUpdate.ashx", decider, requestBody.getBody());
	}
}
