/*
 * Edits and reads note records in ecity_userdata_favorites with raw SQL, where notes are rows with
 * contentstype '3'. Deletion is soft: rows get relationshipstate '0', isupload '0' and a new
 * modifytime, and UpdateLounger is told there is user data to upload; reads and counts see only
 * rows with relationshipstate '1'. The class also checks a book id against the VIP id string from
 * AppUtil.
 */
package com.evderen.shucheng.datacenter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.data.UpdateLounger;
import com.evderen.shucheng.entity.Note;
import com.evderen.shucheng.util.AppUtil;
import com.evderen.shucheng.util.DBHelper;
import com.evderen.shucheng.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 云同步用户数据操作类
 */
public class UserDataDao {

	public static final String TAG = "UserDataDao";
	private static long startTime;

	/**
	 * 删除指定书籍 所有笔记
	 * 
	 * @param dataId
	 */
	public static void deleteAllNoteByEbookId(String dataId) {

		SQLiteDatabase db = DBHelper.getInstance().openDatabase();
		String modifyTime = DateUtil.formatCurrentTime();

		// State "0" hides the row from the readers here, and isupload "0" marks the change for the
		// next upload.
		String relationShipState = "0";
		String isUpload = "0";

		// Affects every note of this book whatever its usercode.
		String sql = "UPDATE ecity_userdata_favorites SET modifytime = ?,relationshipstate = ?,isupload = ? where contentstype  = '3' and dataid = ?";
		Object[] bindArgs = { modifyTime, relationShipState, isUpload, dataId };
		db.execSQL(sql, bindArgs);
		// 通知有用户数据需要上传
		UpdateLounger.uploadUserFavoriteData();
	}

	/**
	 * 删除指定id的笔记
	 * 
	 * @param id 笔记ID
	 */
	public static void deleteNoteById(String id) {

		SQLiteDatabase db = DBHelper.getInstance().openDatabase();
		String modifyTime = DateUtil.formatCurrentTime();

		String relationShipState = "0";
		String isUpload = "0";

		String sql = "UPDATE ecity_userdata_favorites SET modifytime = ?,relationshipstate = ? ,isupload = ? where contentstype  = '3' and id = ?";
		Object[] bindArgs = { modifyTime, relationShipState, isUpload, id };
		db.execSQL(sql, bindArgs);
		// 通知有用户数据需要上传
		UpdateLounger.uploadUserFavoriteData();
	}

	/**
	 * 获取笔记
	 * 
	 * @param id
	 */
	public static List<Note> getAllNoteForBook(String id, int pageIndex,
			int pageSize) {
		ArrayList<Note> noteList = new ArrayList<Note>();
		SQLiteDatabase db = DBHelper.getInstance().openDatabase();
		// Page numbers start at 1: pageIndex 2 with pageSize 10 gives limit 10 offset 10. The
		// secondary sort on id keeps rows with equal modifytime in a fixed order between pages.
		String sql = "SELECT * FROM ecity_userdata_favorites where dataid = ? and contentstype  = '3' and relationshipstate = '1' ORDER BY modifytime DESC , id limit "
				+ pageSize + " offset " + (pageIndex - 1) * pageSize;
		String[] selectionArgs = { id };
		Cursor c = db.rawQuery(sql, selectionArgs);
		while (c != null && c.moveToNext()) {
			Note note = new Note();
			// getColumnIndex returns -1 for a missing column, so an absent column leaves that Note
			// field unset instead of being read.
			if (-1 != c.getColumnIndex("id")) {
				note.setId(c.getString(c.getColumnIndex("id")));
			}
			if (-1 != c.getColumnIndex("contents")) {
				note.setContent(c.getString(c.getColumnIndex("contents")));
			}
			if (-1 != c.getColumnIndex("modifytime")) {
				note.setTime(c.getString(c.getColumnIndex("modifytime")));
			}
			noteList.add(note);
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}
		return noteList;
	}

	/**
	 * 根据书的id获取用户共提交了多少条笔记
	 * 
	 */
	public static int getNoteCountByBookId(String id) {
		SQLiteDatabase db = DBHelper.getInstance().openDatabase();
		String sql = "SELECT count(id) FROM ecity_userdata_favorites where dataid = ? and contentstype  = '3' and relationshipstate = '1'";
		String[] selectionArgs = { id };
		Cursor c = db.rawQuery(sql, selectionArgs);
		try {
			if (c.moveToFirst()) {
				return c.getInt(0);
			} else {
				return 0;
			}
		} finally {
			c.close();
		}
	}

	/**
	 * 修复用户数据
	 */
	private static void repairUserData() {
		SQLiteDatabase db = DBHelper.getInstance().openDatabase();
		// Clears types on rows with content types 0 to 3, then marks every datatype '31' row, the
		// type used for wifi books, as already uploaded.
		String sql = "UPDATE ecity_userdata_favorites SET types = NULL where contentstype in ('0','1','2','3')";
		db.execSQL(sql);
		// wifi书籍数据标记为已上传
		String wifisql = "UPDATE ecity_userdata_favorites SET isupload = '1' where datatype = '31'";
		db.execSQL(wifisql);
	}

	public static boolean isVIPBook(Context context, String id) {
		String ids = AppUtil.getVIPIds(context);
		// A match is a substring test on the id string, not a comparison against separate ids.
		if (ids != null && ids.contains(id)) {
			return true;
		} else {
			return false;
		}
	}


	public static boolean isVIPBook(String id) {
		// Same check as the overload above, with the Context taken from SCConfig.getRobber().
		Context context = SCConfig.getRobber().getContext();

		String ids = AppUtil.getVIPIds(context);

		if (ids != null && ids.contains(id)) {
			return true;
		} else {
			return false;
		}

	}
}
