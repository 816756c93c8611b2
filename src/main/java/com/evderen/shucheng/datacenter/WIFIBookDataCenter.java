/*
 * Registers and removes books added to the device over wifi. A book is stored twice: a wifi_books
 * row holding its name, file path and type, and an ecity_userdata_favorites row with datatype "31"
 * and contentstype "6" whose dataid is the wifi_books id. Adding writes wifi_books first because
 * the favorites row needs that id; deleting looks the id up by book name, removes the favorites
 * rows and then the wifi_books row. Files live under PDFManager.WIFIPDFFILEPATH.
 */
package com.evderen.shucheng.datacenter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.download.PDFManager;
import com.evderen.shucheng.table.wifi_books;
import com.evderen.shucheng.util.DBHelper;
import com.evderen.shucheng.util.DateUtil;
import com.evderen.shucheng.util.RSMD5Utils;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

public class WIFIBookDataCenter {

	public static void addWifiBook(Context c, String bookName, String path,
			String fileType) throws Exception {
		// 同步到wifi表
		String id = addWifiBookInWifiTable(bookName, path, fileType);
		// isupload "1" marks the new shelf row as already uploaded.
		String isUpload = "1";
		String userName = SCConfig.USER.username;
		String deviceCode = SCConfig.getDeviceCode();
		String currentTime = DateUtil.formatCurrentTime();
		String dataType = "31";
		String dataId = id;
		// The favorites id is the MD5 of "<user>/31_wifi_<id>", e.g. user u and id 7 hash
		// "u/31_wifi_7", so it is fixed for a given user and wifi id.
		String id1 = RSMD5Utils.MD5Encode(userName + "/" + dataType + "_"
				+ "wifi_" + dataId);
		String relationshipState = "1";
		String contentsType = "6";
		// The new row takes the value from UserDataCenter.getMaxSort as its sort order.
		int sort = UserDataCenter.getMaxSort();
		String types;
		// types groups the row under a shelf key: one per user for a real user, one fixed key for
		// every guest.
		if (SCConfig.USER.isRealUser) {
			types = RSMD5Utils.MD5Encode(userName + "/bookshelf");
		} else {
			types = RSMD5Utils.MD5Encode("Evderen/shucheng/bookshelf/");
		}
		// When no id was read back, the exception is thrown before any favorites row is inserted.
		if (id == null) {
			throw new Exception("插入wifi_books失败");
		}
		// 同步到用户表记录
		SQLiteDatabase db = DBHelper.getInstance().openDatabase();
		String sql = "INSERT INTO ecity_userdata_favorites(id,dataid,datatype,contentstype,relationshipstate,isupload,modifytime,usercode,devicecode,lastreadtime,types,sorts) "
				+ "VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";
		Object[] bindArgs = new Object[] { id1, dataId, dataType,
				contentsType, relationshipState, isUpload, currentTime,
				userName, deviceCode, currentTime, types, sort };
		db.execSQL(sql, bindArgs);
	}

	public static List<wifi_books> getAllWifiBooks() {
		List<wifi_books> books = null;
		Dao<wifi_books, String> dao = DBHelper.getInstance().getDao(
				wifi_books.class);
		try {
			// Returns null if the query throws.
			books = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return books;
	}

	/**
	 * 保存路径记录
	 */
	public static String addWifiBookInWifiTable(String bookName, String path,
			String fileType) {
		SQLiteDatabase db = DBHelper.getInstance().openDatabase();
		String id = null;
		String currentTime = DateUtil.formatCurrentTime();
		// 插入此信息 以便获得id
		String sql = "INSERT INTO wifi_books(bookname,filepath,filetype,modifytime) VALUES(?,?,?,?)";

		Object[] bindArgs = new Object[] { bookName,

		path, fileType, currentTime };
		db.execSQL(sql, bindArgs);

		// The id is read back as the newest row with this name, the one just inserted, so an older
		// row with the same name is never used.
		String sql_getId = "select max(id) from wifi_books where bookname =?";
		Cursor cur = db.rawQuery(sql_getId, new String[] { bookName });
		if (cur != null) {
			if (cur.moveToFirst()) {
				id = cur.getString(0);
			}
			cur.close();
		}
		return id;
	}

	/**
	 * 删除用户表中的一条记录
	 */
	public static void deleteRecordInUserTableByDataid(String dataid,
			String datatype) {
		SQLiteDatabase db = DBHelper.getInstance().openDatabase();
		DBHelper.getInstance();
		String sql = "DELETE FROM ecity_userdata_favorites WHERE dataid = ? and datatype = ?";
		Object[] bindArgs = new Object[] { dataid, datatype };
		db.execSQL(sql, bindArgs);
	}

	/**
	 * 删除wifi表中的一条记录
	 */
	public static void deleteRecordInWifiTableByid(String dataid) {
		SQLiteDatabase db = DBHelper.getInstance().openDatabase();
		DBHelper.getInstance();
		String sql = "DELETE FROM wifi_books WHERE id = ?";
		Object[] bindArgs = new Object[] { dataid };
		db.execSQL(sql, bindArgs);
	}

	/**
	 * 通过书名查询wifi表中的文件路径
	 */
	public static String getFilePathInWifiTable(String bookName) {
		SQLiteDatabase db = DBHelper.getInstance().openDatabase();
		String filepath = null;
		// With several rows for one name, the first row SQLite returns is used; getIdInWifiTable
		// below works the same way.
		String sql = "select filepath from wifi_books where bookname = ?";
		String[] selectionArgs = { bookName };
		Cursor c = db.rawQuery(sql, selectionArgs);
		if (c != null && c.moveToFirst()) {
			filepath = c.getString(0);
		}
		if (c != null) {
			c.close();
		}

		return filepath;
	}

	/**
	 * 通过书名查询wifi表中的id
	 */
	public static String getIdInWifiTable(String bookName) {
		SQLiteDatabase db = DBHelper.getInstance().openDatabase();
		String id = null;
		String sql = "select id from wifi_books where bookname = ?";
		String[] selectionArgs = { bookName };
		Cursor c = db.rawQuery(sql, selectionArgs);
		if (c != null && c.moveToFirst()) {
			id = c.getString(0);
		}
		if (c != null) {
			c.close();
		}

		return id;
	}

	/**
	 * 删除wifi用户数据库表数据
	 * 
	 * @param bookName
	 */
	public static void deleteWifiBook(String bookName) {
		// 获得wifi书籍id
		String wifiBookId = getIdInWifiTable(bookName);
		// Nothing is deleted when no wifi_books row has this name.
		if (wifiBookId != null) {
			// 根据wifi书籍id删除用户表记录
			deleteRecordInUserTableByDataid(wifiBookId, "31");

			// 删除wifi表记录
			deleteRecordInWifiTableByid(wifiBookId);
		}
	}

	/**
	 * 删除wifi书籍
	 * 
	 * @param filename
	 */
	public static boolean deleteWifiBookAndFile(String filename) {
		boolean issuc;
		// 删除文件
		String filepath = getFilePath(filename);
		File file = new File(filepath);
		if (file.exists()) {
			// If the file exists but cannot be deleted, the database rows are kept and false is
			// returned; a missing file still has its rows removed and gives true.
			if (file.delete()) {
				// 删除数据库表记录
				deleteWifiBook(filename);
				issuc = true;
			} else {
				issuc = false;
			}
		} else {
			deleteWifiBook(filename);
			issuc = true;
		}
		return issuc;
	}

	private static String getFilePath(String filename) {
		return new File(new File(PDFManager.WIFIPDFFILEPATH), filename).getAbsolutePath();
	}
}
