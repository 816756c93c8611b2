/*
 * All writes go through save, which stamps the modify time and marks the row pending unless it is
 * a WIFI row. Lookups go through findRow or findShelfRow, and their user clause comes from
 * currentUser. Shelf changes use raiseShelfState or newShelfRow, which revive a deleted row under
 * its old id instead of adding another. Syncing runs getNoneUpload* to collect pending rows, then
 * updateUploadSuccessful* after the upload, while updateDownloadSuccessfulFavorites merges server
 * rows. Book lists query base_ebooks through subqueries on the favorites table, so a book appears
 * only if saveBook stored it. Most methods catch SQLException, print it and return null, 0, false
 * or nothing.
 */
package com.evderen.shucheng.datacenter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.entity.DataLevel;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.StoreType;
import com.evderen.shucheng.exception.UserDataException;
import com.evderen.shucheng.observable.User;
import com.evderen.shucheng.table.ecity_userdata_favorites;
import com.evderen.shucheng.table.json_ecity_userdata_favorites;
import com.evderen.shucheng.table.trading_record;
import com.evderen.shucheng.util.AppUtil;
import com.evderen.shucheng.util.DBHelper;
import com.evderen.shucheng.util.DateUtil;
import com.evderen.shucheng.util.RSMD5Utils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * 用户数据（ecity_userdata_favorites、trading_record）的读写，针对 SCConfig.USER 当前用户。
 * <p>
 * 一本书在书架上只有一行，contentstype 记它的状态：4 已试读、5 已购买、6 已下载、7 已阅读，只升不降
 * （试读行读书时仍为 4，其余读书时变为 7）；阅读进度（contents、pdfpage、lastreadtime）记在 7/4 行上。
 * 收藏 0、书签 1、笔记 3 各自成行（书签、笔记每页一行），types 为空。删除只把 relationshipstate 置 "0"。
 * 本地的改动 isupload 置 "0"，上传成功后置 "1"；WIFI 书籍（datatype 31）的行不上传，保持 "1"。
 * 游客的行 usercode 为设备码，游客也能看到 usercode 为空的行。
 */
public class UserDataCenter {

	/**
	 * Compared with the datatype column: BOOK limits the book lists, and WIFI decides whether a
	 * row is uploaded.
	 */
	private static final String BOOK = DataLevel.书籍.getLevelStr();
	private static final String WIFI = DataLevel.WIFI书籍.getLevelStr();
	/** 书架上的状态 */
	private static final Object[] SHELF = { StoreType.已试读.getTypeStr(), StoreType.已购买.getTypeStr(),
			StoreType.已下载.getTypeStr(), StoreType.已阅读.getTypeStr() };

	public static Dao<ecity_userdata_favorites, String> getFavoritesDao() {
		return DBHelper.getInstance().getDao(ecity_userdata_favorites.class);
	}

	public static Dao<json_ecity_userdata_favorites, String> getJsonFavoritesDao() {
		return DBHelper.getInstance().getDao(json_ecity_userdata_favorites.class);
	}

	private static Dao<trading_record, String> getTradingDao() {
		return DBHelper.getInstance().getDao(trading_record.class);
	}

	/**
	 * 比所有记录都大的排序值，用来把一项放到书架最前面
	 */
	public static int getMaxSort() {
		SQLiteDatabase db = DBHelper.getInstance().openDatabase();
		// sorts is text, so it is cast: as strings "9" would beat "10". The query spans every
		// user's rows, so the result tops the whole table.
		Cursor c = db.rawQuery("SELECT MAX(CAST(sorts AS INTEGER)) FROM ecity_userdata_favorites", null);
		int max = 0;
		if (c.moveToFirst()) {
			max = c.getInt(0);
		}
		c.close();
		// One above the largest value: 12 gives 13.
		return max + 1;
	}

	/**
	 * 书（id、数据层次 level）在 username 书架上的状态；不在书架上为 无
	 */
	public static StoreType getBookStoreType(String username, String id, String level) {
		// MAX picks the highest state among the book's live shelf rows; rows at 4 and 7 give 7
		// (已阅读).
		String sql = "SELECT MAX(CAST(contentstype AS INTEGER)) FROM ecity_userdata_favorites"
				+ " WHERE dataid = ? AND datatype = ? AND relationshipstate = '1'"
				+ " AND contentstype IN ('4','5','6','7') AND (usercode = ?";
		// 游客还能看到 usercode 为空的行
		if (!SCConfig.USER.isRealUser) {
			sql += " OR usercode IS NULL";
		}
		// The closing parenthesis keeps the guest OR inside the user test, so it cannot widen the
		// dataid and datatype filters.
		sql += ")";
		Cursor c = DBHelper.getInstance().openDatabase().rawQuery(sql, new String[] { id, level, username });
		StoreType type = StoreType.无;
		// MAX over no rows still returns one row holding NULL, so the null check keeps 无.
		if (c.moveToFirst() && !c.isNull(0)) {
			type = StoreType.getData(c.getInt(0));
		}
		c.close();
		return type;
	}

	/**
	 * 试读：书放上书架（已试读）。书已在书架上时不改变状态。
	 */
	public static void insertTryReadBook(Json_SimpleBook book, String contents, String pdfpage, String lastreadtime) {
		try {
			saveBook(book);
			json_ecity_userdata_favorites row = findShelfRow(book);
			// A live row is left as it is, so trying a bought or read book neither lowers its
			// state nor resets its progress.
			if (row == null || "0".equals(row.relationshipstate)) {
				row = newShelfRow(row, book, StoreType.已试读);
				// Set after newShelfRow, because it clears the progress fields.
				row.contents = contents;
				row.pdfpage = pdfpage;
				row.lastreadtime = lastreadtime;
				save(row);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载全本：书放上书架（已下载），已阅读的不变
	 */
	public static void insertDownloadBook(Json_SimpleBook book) {
		raiseShelfState(book, StoreType.已下载);
	}

	/**
	 * 购买成功：书放上书架（已购买），已下载、已阅读的不变
	 */
	public static void insertBuyBook(Json_SimpleBook book) {
		raiseShelfState(book, StoreType.已购买);
	}

	/**
	 * 记一条待上传的交易记录（电子书，数量 1）
	 */
	public static void addTradingRecord(String transid, String ebooksid, String price) {
		trading_record record = new trading_record();
		String now = DateUtil.formatCurrentTime();
		record.transid = transid;
		record.ebooksid = ebooksid;
		record.price = price;
		record.num = "1";
		record.goodstype = "5";
		record.transtime = now;
		record.modifytime = now;
		record.usercode = SCConfig.USER.username;
		record.devicecode = SCConfig.getDeviceCode();
		// Stays pending until updateUploadSuccessfulTradings marks it.
		record.isupload = "0";
		try {
			getTradingDao().create(record);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当前用户是否收藏了这本书
	 */
	public static boolean hasCollection(Json_SimpleBook book) {
		try {
			// findRow puts live rows first, so a deleted duplicate cannot hide a live one.
			json_ecity_userdata_favorites row = findRow(book, StoreType.收藏, null);
			return row != null && "1".equals(row.relationshipstate);
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 收藏（collect 为 true）或取消收藏
	 */
	public static void setCollection(boolean collect, Json_SimpleBook book) {
		try {
			json_ecity_userdata_favorites row = findRow(book, StoreType.收藏, null);
			if (collect) {
				// Stored so that the getCollectionBooks subquery can find the book.
				saveBook(book);
				if (row == null) {
					row = newRow(book, StoreType.收藏, "");
				}
				row.relationshipstate = "1";
			} else {
				if (row == null) {
					// With nothing to uncollect, no row is written.
					return;
				}
				row.relationshipstate = "0";
			}
			save(row);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加上（add 为 true）或删除第 page 页的书签，time 为修改时间
	 */
	public static void insertBookMark(boolean add, Json_SimpleBook book, int page, String time)
			throws SQLException, UserDataException {
		savePageRow(add, book, StoreType.书签, page, null, time);
	}

	/**
	 * 加上（add 为 true）或删除第 page 页的笔记，time 为修改时间
	 */
	public static void insertBookNote(boolean add, Json_SimpleBook book, int page, String contents, String time)
			throws SQLException, UserDataException {
		savePageRow(add, book, StoreType.批注, page, contents, time);
	}

	/**
	 * 记下阅读进度：读到第 page 页，percent 为已读比例。试读行仍为已试读，其余变为已阅读。
	 */
	public static void saveReadPercent(Json_SimpleBook book, int page, String percent) {
		try {
			json_ecity_userdata_favorites row = findShelfRow(book);
			// The stored row decides, otherwise the book object does: a row at 4 stays 4, and a
			// row at 5 or 6 becomes 7.
			boolean trial = row == null ? book.storeType == StoreType.已试读
					: StoreType.已试读.getTypeStr().equals(row.contentstype);
			StoreType state = trial ? StoreType.已试读 : StoreType.已阅读;
			if (row == null || "0".equals(row.relationshipstate)) {
				row = newShelfRow(row, book, state);
			}
			// Set even on a live row; this is how a bought or downloaded row becomes 已阅读.
			row.contentstype = state.getTypeStr();
			row.contents = percent;
			row.pdfpage = String.valueOf(page);
			row.lastreadtime = DateUtil.formatCurrentTime();
			save(row);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 已购买的书：当前用户有交易记录的书，和书架上状态为已购买的书。查询失败时为 null。
	 */
	public static List<Json_SimpleBook> getBuyBooks() {
		try {
			QueryBuilder<trading_record, String> qb_t = getTradingDao().queryBuilder();
			// Trading records are matched on the username only, with no null-usercode case for
			// guests.
			qb_t.selectColumns("ebooksid").where().eq("usercode", SCConfig.USER.username);
			QueryBuilder<json_ecity_userdata_favorites, String> qb_u = rowsOf(StoreType.已购买);
			QueryBuilder<Json_SimpleBook, String> qb_b = getBookDao().queryBuilder();
			Where<Json_SimpleBook, String> where = qb_b.where();
			where.or(where.in("id", qb_t), where.in("id", qb_u));
			// One query over base_ebooks with the two subqueries joined by OR, so a book that is
			// both traded and shelved as bought appears once.
			return qb_b.query();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static int getBuyBooksCount() {
		// Runs the full query; a failure counts as 0.
		List<Json_SimpleBook> books = getBuyBooks();
		return books == null ? 0 : books.size();
	}

	/**
	 * 收藏的书，查询失败时为 null
	 */
	public static List<Json_SimpleBook> getCollectionBooks() {
		return getBooksOf(StoreType.收藏);
	}

	public static int getCollectionBooksCount() {
		List<Json_SimpleBook> books = getCollectionBooks();
		return books == null ? 0 : books.size();
	}

	/**
	 * 有笔记的书，查询失败时为 null
	 */
	public static List<Json_SimpleBook> getNotedBooks() {
		return getBooksOf(StoreType.批注);
	}

	public static int getNotedBooksCount() {
		List<Json_SimpleBook> books = getNotedBooks();
		return books == null ? 0 : books.size();
	}

	/**
	 * 当前用户待上传的记录。includeAll 为 false（不同步最远阅读页码）时不含已阅读的行。
	 */
	public static List<json_ecity_userdata_favorites> getNoneUploadFavorites(boolean includeAll) {
		try {
			QueryBuilder<json_ecity_userdata_favorites, String> qb = getJsonFavoritesDao().queryBuilder();
			Where<json_ecity_userdata_favorites, String> where = qb.where();
			where.eq("isupload", "0");
			// Clauses pile up on a stack: the isupload test, the single clause currentUser pushes
			// and, if present, the ne test are then joined by and(2) or and(3).
			currentUser(where);
			if (includeAll) {
				where.and(2);
			} else {
				where.ne("contentstype", StoreType.已阅读.getTypeStr());
				where.and(3);
			}
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 上传成功：这些记录置为已上传。上传期间又改过的记录（修改时间变了）仍待上传。
	 */
	public static void updateUploadSuccessfulFavorites(List<json_ecity_userdata_favorites> datas) {
		try {
			for (json_ecity_userdata_favorites data : datas) {
				UpdateBuilder<json_ecity_userdata_favorites, String> ub = getJsonFavoritesDao().updateBuilder();
				ub.updateColumnValue("isupload", "1");
				// The modify time read before the upload must still match. A row edited in the
				// meantime no longer matches, stays at "0" and goes out with the next upload.
				Where<json_ecity_userdata_favorites, String> where = ub.where().eq("id", data.id);
				// eq with null would match nothing, so a row without a time is matched with
				// isNull.
				if (data.modifytime == null) {
					where.and().isNull("modifytime");
				} else {
					where.and().eq("modifytime", data.modifytime);
				}
				ub.update();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存从服务器下载的记录（已上传）。本地待上传且不比它旧的记录不被覆盖。
	 */
	public static void updateDownloadSuccessfulFavorites(List<json_ecity_userdata_favorites> datas) {
		if (datas == null) {
			return;
		}
		Dao<json_ecity_userdata_favorites, String> dao = getJsonFavoritesDao();
		try {
			for (json_ecity_userdata_favorites data : datas) {
				json_ecity_userdata_favorites local = dao.queryForId(data.id);
				// A pending local row with a time wins over a server row that has no time or an
				// older-or-equal one, compared as strings.
				if (local != null && "0".equals(local.isupload) && local.modifytime != null
						&& (data.modifytime == null || local.modifytime.compareTo(data.modifytime) >= 0)) {
					continue;
				}
				// A server row is stored as uploaded and replaces the local row with the same id.
				data.isupload = "1";
				dao.createOrUpdate(data);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 待上传的交易记录
	 */
	public static List<trading_record> getNoneUploadTradings() {
		try {
			// Not filtered by user, so every pending record on the device is returned.
			return getTradingDao().queryBuilder().where().eq("isupload", "0").query();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 上传成功：这些交易记录置为已上传（表没有主键，按交易号和书 id 找）
	 */
	public static void updateUploadSuccessfulTradings(List<trading_record> datas) {
		try {
			for (trading_record data : datas) {
				UpdateBuilder<trading_record, String> ub = getTradingDao().updateBuilder();
				ub.updateColumnValue("isupload", "1");
				// Every row that shares this transaction id and book id is marked, not only one.
				ub.where().eq("transid", data.transid).and().eq("ebooksid", data.ebooksid);
				ub.update();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 这台设备上是否还没有用户登录过（没有记下上次用户名）
	 */
	public static boolean isFirstUserLogin() {
		return AppUtil.getPreviousUsername(getContext()) == null;
	}

	/**
	 * 第一个登录的用户接过游客的书架、收藏、书签和笔记，并记下他的用户名
	 */
	public static void transBook2User(String username) {
		String deviceCode = SCConfig.getDeviceCode();
		SQLiteDatabase db = DBHelper.getInstance().openDatabase();
		// Guest rows carry either no user code or the device code, which is bound as the last
		// parameter.
		String guest = "(usercode IS NULL OR usercode = ?)";
		// 游客书架根目录下的项移到用户的书架根目录
		db.execSQL("UPDATE ecity_userdata_favorites SET types = ? WHERE types = ? AND " + guest,
				new Object[] { RSMD5Utils.MD5Encode(username + "/bookshelf"),
						RSMD5Utils.MD5Encode("Evderen/shucheng/bookshelf/"), deviceCode });
		// Must run after the folder update, because once usercode holds the username the guest
		// clause no longer matches those rows. Non-WIFI rows become pending so that the new user
		// uploads them.
		db.execSQL("UPDATE ecity_userdata_favorites SET usercode = ?, isupload = CASE WHEN datatype = ? THEN isupload ELSE '0' END WHERE "
				+ guest, new Object[] { username, WIFI, deviceCode });
		AppUtil.setPreviousUsername(getContext(), username);
	}

	/**
	 * 首次拷贝数据库后修复数据：数据库自带的书（issystem 为 1）记到本设备上，修改时间为现在
	 */
	public static void fixThreeBooks() {
		SQLiteDatabase db = DBHelper.getInstance().openDatabase();
		// Touches every issystem row, whatever its user.
		db.execSQL("UPDATE ecity_userdata_favorites SET devicecode = ?, modifytime = ? WHERE issystem = '1'",
				new Object[] { SCConfig.getDeviceCode(), DateUtil.formatCurrentTime() });
	}

	/************************************ 内部 ************************************/

	private static Context getContext() {
		return SCConfig.getRobber().getContext();
	}

	private static Dao<Json_SimpleBook, String> getBookDao() {
		return DBHelper.getInstance().getDao(Json_SimpleBook.class);
	}

	/** 书存入 base_ebooks，书架等查询要连到它 */
	private static void saveBook(Json_SimpleBook book) throws SQLException {
		// Books of other levels are not stored, so their rows never appear in the book lists.
		if (book.dataLevel == DataLevel.书籍) {
			getBookDao().createOrUpdate(book);
		}
	}

	/** 当前用户的条件（游客还包括 usercode 为空的行），压入 where */
	private static <T> Where<T, String> currentUser(Where<T, String> where) throws SQLException {
		User user = SCConfig.USER;
		if (user.isRealUser) {
			// Pushes exactly one clause, which the callers count in and(n).
			return where.eq("usercode", user.username);
		}
		// For a guest the two tests are joined into a single OR clause.
		return where.or(where.isNull("usercode"), where.eq("usercode", user.username));
	}

	/** 当前用户这本书某种类型的一行（书签、笔记按页 pdfpage），不论是否已删除 */
	private static json_ecity_userdata_favorites findRow(Json_SimpleBook book, StoreType type, String pdfpage)
			throws SQLException {
		QueryBuilder<json_ecity_userdata_favorites, String> qb = getJsonFavoritesDao().queryBuilder();
		Where<json_ecity_userdata_favorites, String> where = qb.where();
		where.eq("dataid", book.id);
		where.eq("datatype", book.dataLevel.getLevelStr());
		where.eq("contentstype", type.getTypeStr());
		// dataid, datatype, contentstype and the user clause make four clauses; pdfpage makes a
		// fifth.
		currentUser(where);
		if (pdfpage == null) {
			where.and(4);
		} else {
			where.eq("pdfpage", pdfpage);
			where.and(5);
		}
		// 有效的行优先
		qb.orderBy("relationshipstate", false);
		// Descending relationshipstate puts "1" before "0", so a live row is returned whenever one
		// exists.
		return qb.queryForFirst();
	}

	/** 当前用户这本书在书架上的一行（状态最高的），不论是否已删除 */
	private static json_ecity_userdata_favorites findShelfRow(Json_SimpleBook book) throws SQLException {
		QueryBuilder<json_ecity_userdata_favorites, String> qb = getJsonFavoritesDao().queryBuilder();
		Where<json_ecity_userdata_favorites, String> where = qb.where();
		where.and(where.eq("dataid", book.id), where.eq("datatype", book.dataLevel.getLevelStr()),
				where.in("contentstype", SHELF), currentUser(where));
		// Live rows come first, then the highest state; contentstype is a single digit, so text
		// order matches number order. A deleted 7 and a live 4 give the 4.
		qb.orderBy("relationshipstate", false).orderBy("contentstype", false);
		return qb.queryForFirst();
	}

	/** 书架状态升到 state（已删除的行重新放上书架） */
	private static void raiseShelfState(Json_SimpleBook book, StoreType state) {
		try {
			saveBook(book);
			json_ecity_userdata_favorites row = findShelfRow(book);
			// With no row, or only a deleted one, the book is placed again at state.
			if (row == null || "0".equals(row.relationshipstate)) {
				save(newShelfRow(row, book, state));
			} else if (StoreType.getData(row.contentstype).getType() < state.getType()) {
				row.contentstype = state.getTypeStr();
				save(row);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** 新的（或重新放上书架的）书架行：放在根目录最前面 */
	private static json_ecity_userdata_favorites newShelfRow(json_ecity_userdata_favorites old,
			Json_SimpleBook book, StoreType state) {
		// Reusing old keeps its id, so createOrUpdate overwrites the deleted row instead of adding
		// a second one.
		json_ecity_userdata_favorites row = old != null ? old : newRow(book, state, "");
		User user = SCConfig.USER;
		row.contentstype = state.getTypeStr();
		row.relationshipstate = "1";
		row.contents = null;
		row.pdfpage = null;
		row.lastreadtime = null;
		// Above every existing sort value, so the item shows first.
		row.sorts = String.valueOf(getMaxSort());
		// The shelf's root folder: a per-user hash for real users, one fixed hash for guests.
		row.types = user.isRealUser ? RSMD5Utils.MD5Encode(user.username + "/bookshelf")
				: RSMD5Utils.MD5Encode("Evderen/shucheng/bookshelf/");
		return row;
	}

	/** 当前用户的一行新记录，id 由用户名、数据类型、书 id 和 key 算出 */
	private static json_ecity_userdata_favorites newRow(Json_SimpleBook book, StoreType type, String key) {
		User user = SCConfig.USER;
		String datatype = book.dataLevel.getLevelStr();
		json_ecity_userdata_favorites row = new json_ecity_userdata_favorites();
		// The same user, level, book, type and key always give the same id, so createOrUpdate
		// replaces rather than duplicates. Shelf and collection rows use the key "", and page rows
		// use "_" plus the page, such as "_12".
		String id = RSMD5Utils.MD5Encode(user.username + "/" + datatype + "_" + book.id + "_" + type.getTypeStr() + key);
		row.set(id, null, null, null, null, null, datatype, type.getTypeStr(), "1", null, null, "0", book.id,
				book.id, "0", null, user.username, SCConfig.getDeviceCode(), null, null, book.modifytime, 0);
		return row;
	}

	/** 修改时间为现在，待上传后保存 */
	private static void save(json_ecity_userdata_favorites row) throws SQLException {
		save(row, DateUtil.formatCurrentTime());
	}

	/** 修改时间为 time，待上传后保存 */
	private static void save(json_ecity_userdata_favorites row, String time) throws SQLException {
		row.modifytime = time;
		// WIFI 书籍的行不上传
		row.isupload = WIFI.equals(row.datatype) ? "1" : "0";
		getJsonFavoritesDao().createOrUpdate(row);
	}

	private static void savePageRow(boolean add, Json_SimpleBook book, StoreType type, int page, String contents,
			String time) throws SQLException, UserDataException {
		// Checked before findRow reads the book's fields; unlike most methods here, this one
		// throws to the caller.
		if (book == null || book.id == null || book.dataLevel == null) {
			throw new UserDataException("没有书的数据");
		}
		String pdfpage = String.valueOf(page);
		json_ecity_userdata_favorites row = findRow(book, type, pdfpage);
		if (add) {
			if (row == null) {
				// Putting the page in the key gives each page its own id.
				row = newRow(book, type, "_" + pdfpage);
				row.pdfpage = pdfpage;
			}
			row.relationshipstate = "1";
			row.contents = contents;
		} else {
			if (row == null) {
				return;
			}
			// Deleting only marks the row; save still queues it for upload.
			row.relationshipstate = "0";
		}
		// A null time means now.
		save(row, time != null ? time : DateUtil.formatCurrentTime());
	}

	/** 当前用户某种类型的有效书籍记录，只查 dataid 一列（子查询用） */
	private static QueryBuilder<json_ecity_userdata_favorites, String> rowsOf(StoreType type) throws SQLException {
		QueryBuilder<json_ecity_userdata_favorites, String> qb = getJsonFavoritesDao().queryBuilder();
		// Only dataid is selected, so the builder can serve as an IN subquery against book ids.
		qb.selectColumns("dataid");
		Where<json_ecity_userdata_favorites, String> where = qb.where();
		where.and(where.eq("contentstype", type.getTypeStr()), where.eq("relationshipstate", "1"),
				where.eq("datatype", BOOK), currentUser(where));
		return qb;
	}

	private static List<Json_SimpleBook> getBooksOf(StoreType type) {
		try {
			QueryBuilder<Json_SimpleBook, String> qb_b = getBookDao().queryBuilder();
			// Only books that saveBook stored in base_ebooks are returned.
			qb_b.where().in("id", rowsOf(type));
			return qb_b.query();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
}
