/*
 * Stores one usage event as an ORMLite-mapped row and supplies the factory that fills it.
 * createStatistice gathers the current user, device, network, app version and a timestamp, then
 * returns an object that has not been saved; callers persist it with save. StatisticsPost later
 * reads the rows back through the cursor constructor and uploads them. StatisticsType supplies the
 * numeric codes that are kept as text in statisticstype.
 */
package com.evderen.shucheng.entity;

import android.database.Cursor;

import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.util.DBHelper;
import com.evderen.shucheng.util.DateUtil;
import com.evderen.shucheng.util.DevicesUtil;
import com.evderen.shucheng.util.NetworksUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

/**
 * 统计
 */
@DatabaseTable
public class data_statistics {
	/**
	 * ORMLite assigns the id on create when it is null, which is how createStatistice leaves it;
	 * allowGeneratedIdInsert lets an explicitly set id be inserted as given.
	 */
	@DatabaseField(generatedId = true, allowGeneratedIdInsert = true, canBeNull = false)
	public Integer id;
	@DatabaseField
	public String dataid;
	@DatabaseField
	public Integer datatype;
	@DatabaseField
	public String statisticstype;
	@DatabaseField
	public String username;
	@DatabaseField
	public String devicetype;
	@DatabaseField
	public String devicemodel;
	@DatabaseField
	public String systemversion;
	@DatabaseField
	public String ipaddress;
	@DatabaseField
	public String devicecode;
	@DatabaseField
	public String appid;
	@DatabaseField
	public String appversion;
	@DatabaseField
	public String startpage;
	@DatabaseField
	public String endpage;
	@DatabaseField
	public String starttime;
	@DatabaseField
	public String endtime;

	public data_statistics() {
		// must for ormlite
	}

	/**
	 * Builds a single-quoted, JSON-like string of all fields; uploads do not use it, because
	 * StatisticsPost serializes with Gson.
	 */
	public String toString() {
		return " {'id':'" + id + "','dataid':'" + dataid + "','datatype':'"
				+ datatype + "','statisticstype':'" + statisticstype + "','username':'"
				+ username + "','devicetype':'" + devicetype + "','devicemodel':'"
				+ devicemodel + "','systemversion':'" + systemversion + "','ipaddress':'"
				+ ipaddress + "','devicecode':'" + devicecode + "','appid':'" + appid
				+ "','appversion':'" + appversion + "','startpage':'" + startpage
				+ "','endpage':'" + endpage + "','starttime':'" + starttime
				+ "','endtime':'" + endtime + "'}";
	}

	/**
	 * Reads columns by name from the cursor's current row, so the query must select all of them,
	 * as the SELECT * in StatisticsPost does. The cursor is neither moved nor closed here.
	 */
	public data_statistics(android.database.Cursor c) {
		id = c.getInt(c.getColumnIndex("id"));
		dataid = c.getString(c.getColumnIndex("dataid"));
		datatype = c.getInt(c.getColumnIndex("datatype"));
		statisticstype = c.getString(c.getColumnIndex("statisticstype"));
		username = c.getString(c.getColumnIndex("username"));
		devicetype = c.getString(c.getColumnIndex("devicetype"));
		devicemodel = c.getString(c.getColumnIndex("devicemodel"));
		systemversion = c.getString(c.getColumnIndex("systemversion"));
		ipaddress = c.getString(c.getColumnIndex("ipaddress"));
		devicecode = c.getString(c.getColumnIndex("devicecode"));
		appid = c.getString(c.getColumnIndex("appid"));
		appversion = c.getString(c.getColumnIndex("appversion"));
		startpage = c.getString(c.getColumnIndex("startpage"));
		endpage = c.getString(c.getColumnIndex("endpage"));
		starttime = c.getString(c.getColumnIndex("starttime"));
		endtime = c.getString(c.getColumnIndex("endtime"));
	}

	/**
	 * Inserts this object as a new row. A SQLException is printed and swallowed, so the caller
	 * gets no sign that a save failed.
	 */
	public void save() {
		Dao<data_statistics, String> dao = DBHelper.getInstance().getDao(data_statistics.class);
		try {
			dao.create(this);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each constant carries a numeric code, which getValueStr stores as text; kStatisticsCut, for
	 * example, has ordinal 11 but becomes "111". Because the codes are not contiguous, compare by
	 * value rather than by ordinal.
	 */
	public static enum StatisticsType {
		kStatisticsClick(0), kStatisticsDownload(1), kStatisticsShare(2),
		kStatisticsCollection(3), kStatisticsBookmark(4), kStatisticsPainting(5), kStatisticsNote(
				6),
		kStatisticsComment(7), kStatisticsPraise(8), kStatisticsReminding(9), kStatisticsSearch(
				10),

		kStatisticsCut(111), // 临摹量
		kStatisticsList(112), // 列表
		kStatisticsTurnPage(113),// 翻页

		kStatisticsAppLaunch(101), // 启动数量
		kStatisticsClearCache(102),
		kStatisticsBackup(103), // 备份量
		kStatisticsRestore(104), // 恢复

		kStatisticsUpdateDuration(201);

		public String getValueStr() {
			return value + "";
		}

		private StatisticsType(int value) {
			this.value = value;
		}

		int value;
	}

	/**
	 * @see createStatistice(String dataid, Integer datatype, StatisticsType
	 *      statisticstype, String startpage, String endpage)
	 */
	public static data_statistics createStatistice(Json_SimpleBook data,
			StatisticsType statisticstype, String startpage, String endpage){
		// Passes the book's id, and the level of its dataLevel as datatype; data and its dataLevel
		// must both be non-null.
		return createStatistice(data.id, data.dataLevel.getLevel(), statisticstype, startpage, endpage);
	}

	/**
	 * 创建统计数据
	 * 
	 * @param dataid
	 *            数据ID
	 * @param datatype
	 *            数据类型
	 * @param statisticstype
	 *            统计类型
	 * @return 统计数据
	 */
	public static data_statistics createStatistice(String dataid,
			Integer datatype, StatisticsType statisticstype,
			String startpage, String endpage) {
		data_statistics statistics = new data_statistics();
		statistics.dataid = dataid;
		statistics.datatype = datatype;
		statistics.statisticstype = statisticstype.getValueStr();

		// SCConfig.USER must be non-null here, or this line throws.
		statistics.username = SCConfig.USER.username;
		statistics.devicetype = SCConfig.getPT();
		statistics.devicemodel = DevicesUtil.getDeviceModel();
		statistics.systemversion = DevicesUtil.getSystemVersion();
		statistics.ipaddress = NetworksUtil.getLocalIpAddress();
		statistics.devicecode = SCConfig.getDeviceCode();

		// Fixed application id sent with every event.
		statistics.appid = "2";
		statistics.appversion = SCConfig.getAppVersion();

		statistics.startpage = startpage;
		statistics.endpage = endpage;
		// Both times come from separate calls to formatCurrentTime, so they normally match; a
		// caller that needs a duration must overwrite endtime.
		statistics.starttime = DateUtil.formatCurrentTime();
		statistics.endtime = DateUtil.formatCurrentTime();

		return statistics;
	}

}
