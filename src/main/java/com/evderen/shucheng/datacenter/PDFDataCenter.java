/*
 * Reads per-book user data for the PDF reader from the local database: bookmarks, notes, reading
 * position and progress, plus download-status flags. Bookmarks, notes and reading info come from
 * ecity_userdata_favorites rows matched by book id, data level and a StoreType content type,
 * filtered by the current SCConfig.USER. Download status comes from base_ebooks_download_status,
 * keyed by ebooks id and the try-read flag. Every method is static and runs its own query, so no
 * call order is needed; query failures are printed and become null or default results.
 */
package com.evderen.shucheng.datacenter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.SCLogger;
import com.evderen.shucheng.entity.DataLevel;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.StoreType;
import com.evderen.shucheng.observable.User;
import com.evderen.shucheng.pdf.BookMark;
import com.evderen.shucheng.pdf.BookNote;
import com.evderen.shucheng.table.base_ebooks_download_status;
import com.evderen.shucheng.table.json_ecity_userdata_favorites;
import com.evderen.shucheng.util.DBHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PDFDataCenter extends UserDataCenter {

	private static final String TAG = "PDFData";

	/**
	 * Returns this book's live bookmarks (relationshipstate "1", content type StoreType.书签) for
	 * the current user, newest modifytime first, or null when the query throws.
	 */
	public static ArrayList<BookMark> getMarks(Json_SimpleBook book) {

		User user = SCConfig.USER;
		Dao<json_ecity_userdata_favorites, String> dao_fav = UserDataCenter
				.getJsonFavoritesDao();
		List<json_ecity_userdata_favorites> favs;
		QueryBuilder<json_ecity_userdata_favorites, String> qb_fav = dao_fav
				.queryBuilder();
		ArrayList<BookMark> list = null;
		favs = null;
		try {

			Where<json_ecity_userdata_favorites, String> where = qb_fav.where();
			Where<json_ecity_userdata_favorites, String> userWhere;
			// A real user matches only rows with their usercode; otherwise rows with a null
			// usercode also count.
			if (user.isRealUser) {
				userWhere = where.eq("usercode", user.username);
			} else {
				userWhere = where.isNull("usercode").or()
						.eq("usercode", user.username);
			}
			where.and(where.eq("datatype", book.dataLevel.getLevelStr()),
					where.eq("relationshipstate", "1"),
					where.eq("dataid", book.id), userWhere,
					where.eq("contentstype", StoreType.书签.getTypeStr()));
			qb_fav.orderBy("modifytime", false);
			favs = qb_fav.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		if (favs != null) {
			list = new ArrayList<BookMark>();
			for (json_ecity_userdata_favorites fav : favs) {
				BookMark mark = new BookMark();
				try {
					// A pdfpage that is null or not an integer leaves page at the BookMark's own
					// default, and the mark is still added.
					mark.page = Integer.valueOf(fav.pdfpage);
				} catch (Exception e) {
				}
				mark.modifyTime = fav.modifytime;
				list.add(mark);
			}
			SCLogger.e(TAG, "获取书签" + " " + list.size());
		}
		return list;
	}

	/**
	 * Same query and user filter as getMarks, but for StoreType.批注 rows, and each result also
	 * carries the row's contents text.
	 */
	public static ArrayList<BookNote> getNotes(Json_SimpleBook book) {

		User user = SCConfig.USER;
		Dao<json_ecity_userdata_favorites, String> dao_fav = UserDataCenter
				.getJsonFavoritesDao();
		List<json_ecity_userdata_favorites> favs;
		QueryBuilder<json_ecity_userdata_favorites, String> qb_fav = dao_fav
				.queryBuilder();
		ArrayList<BookNote> list = null;
		favs = null;
		try {
			Where<json_ecity_userdata_favorites, String> where = qb_fav.where();
			Where<json_ecity_userdata_favorites, String> userWhere;
			if (user.isRealUser) {
				userWhere = where.eq("usercode", user.username);
			} else {
				userWhere = where.isNull("usercode").or()
						.eq("usercode", user.username);
			}
			where.and(where.eq("datatype", book.dataLevel.getLevelStr()),
					where.eq("relationshipstate", "1"),
					where.eq("dataid", book.id), userWhere,
					where.eq("contentstype", StoreType.批注.getTypeStr()));
			qb_fav.orderBy("modifytime", false);
			favs = qb_fav.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		if (favs != null) {
			list = new ArrayList<BookNote>();
			for (json_ecity_userdata_favorites fav : favs) {
				BookNote mark = new BookNote();
				try {
					mark.page = Integer.valueOf(fav.pdfpage);
				} catch (Exception e) {
				}
				mark.modifyTime = fav.modifytime;
				mark.contents = fav.contents;
				list.add(mark);
			}
			SCLogger.e(TAG, "获取笔记" + " " + list.size());
		}
		return list;
	}

	/**
	 * Returns one column of a reading record for a book, from a row whose content type is
	 * StoreType.已阅读 or 已试读, or null when dataid is empty or no row matches.
	 */
	public static String getReadingInfo(String dataid, DataLevel dataType,
			String column) {
		String value = null;
		if (TextUtils.isEmpty(dataid)) {
			return value;
		}
		SQLiteDatabase dbRead = DBHelper.getInstance().openDatabase();
		String sql = "select * from ecity_userdata_favorites where  (contentstype =? or contentstype =?) ";
		User user = SCConfig.USER;
		List<String> args = new ArrayList<String>();
		args.add(StoreType.已阅读.getTypeStr());
		args.add(StoreType.已试读.getTypeStr());
		// Guests get no usercode condition, so any user's reading record for the book can match.
		if (user.isRealUser) {
			sql += " and usercode = ?";
			args.add(String.valueOf(user.username));
		}
		sql += " and dataid =? and datatype = ?";
		args.add(dataid);
		args.add(dataType.getLevelStr());
		Cursor cur = dbRead.rawQuery(sql, args.toArray(new String[args.size()]));
		if (cur != null) {
			// Only the first row is read, and the SQL has no ORDER BY, so with several matches the
			// row taken is whichever SQLite returns first.
			if (cur.moveToFirst()) {
				value = cur.getString(cur.getColumnIndex(column));
			}
			cur.close();
		}

		return value;
	}

	/**
	 * Parses the stored contents text as a float, e.g. "0.35" gives 0.35f; -1 means no record or
	 * empty text.
	 */
	public static float getReadingProgress(String dataid, DataLevel datalevel) {
		String content = getReadingInfo(dataid, datalevel, "contents");
		float progress = -1;
		if (null != content && !content.isEmpty()) {
			progress = Float.valueOf(content);
		}
		return progress;
	}

	public static int getLastReadPage(String dataid, DataLevel datalevel) {
		String pdfpage = getReadingInfo(dataid, datalevel, "pdfpage");
		int page = 0;
		// The literal string "null" is treated like an empty value; both, and any unparseable
		// text, give page 0.
		if (!TextUtils.isEmpty(pdfpage) && !"null".equals(pdfpage))
			try {
				page = Integer.valueOf(pdfpage);
			} catch (Exception e) {
			}
		return page;
	}

	/**
	 * Reads one column of the base_ebooks row with this id, or null when no row exists.
	 */
	public static String getBookInfo(Context c, String dataid, String column) {

		SQLiteDatabase dbRead = DBHelper.getInstance().openDatabase();
		String value = null;
		String sql = "select * from base_ebooks where id =?";
		Cursor cur = dbRead.rawQuery(sql, new String[] { dataid });
		if (cur != null) {
			if (cur.moveToFirst()) {
				int i = cur.getColumnIndex(column);
				value = cur.getString(i);
			}
			cur.close();
		}

		return value;
	}

	/**
	 * Treats a missing status row as needing an update: true when no row matches or isneedupdate
	 * is exactly 1.
	 */
	public static boolean hasUpdate(String id, boolean istryread) {

		base_ebooks_download_status sta = null;
		Dao<base_ebooks_download_status, String> dao = DBHelper.getInstance()
				.getDao(base_ebooks_download_status.class);
		try {
			sta = dao.queryBuilder().where().eq("ebooksid", id).and()
					.eq("istryread", istryread ? 1 : 0).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (sta == null || sta.isneedupdate == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Pages are numbered from 1: loadedPageNum 3 with PageSize 20 gives offset 40 and limit 20,
	 * i.e. rows 41 to 60. Returns null if the query throws.
	 */
	public static List<base_ebooks_download_status> getAllDownloadStatus(
			long loadedPageNum, long PageSize) {
		List<base_ebooks_download_status> list = null;
		Dao<base_ebooks_download_status, String> dao = DBHelper.getInstance()
				.getDao(base_ebooks_download_status.class);
		try {
			list = dao.queryBuilder()
					.offset(Long.valueOf((loadedPageNum - 1) * PageSize))
					.limit(Long.valueOf(PageSize)).query();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Unlike hasUpdate, a missing row here means no update; true only when a row exists and
	 * isneedupdate is above 0.
	 */
	public static boolean checkUpdate(String ebooksid, boolean istryread) {
		boolean hasUpdate = false;

		Dao dao = DBHelper.getInstance().getDao(
				base_ebooks_download_status.class);
		try {
			base_ebooks_download_status sta = (base_ebooks_download_status) dao
					.queryBuilder().where().eq("ebooksid", ebooksid).and()
					.eq("istryread", istryread ? "1" : "0").queryForFirst();

			if (sta != null && sta.isneedupdate > 0) {
				hasUpdate = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return hasUpdate;
	}
}
