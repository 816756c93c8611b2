/*
 * Flat counterpart of ecity_userdata_favorites, mapped to the same table but keeping the book link
 * as the raw dataid string instead of a foreign object. set fills every field in one call, and
 * toFavorites copies the fields into a new ecity_userdata_favorites.
 */
package com.evderen.shucheng.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 收藏夹数据表 Json对象
 * 
 */
@DatabaseTable(tableName = "ecity_userdata_favorites")
public class json_ecity_userdata_favorites {

	@DatabaseField(id = true, canBeNull = false)
	public String id;

	@DatabaseField
	public String sorts;

	@DatabaseField
	public String userid;

	@DatabaseField
	public String contents;

	@DatabaseField
	public String titles;

	@DatabaseField
	public String groups;

	@DatabaseField
	public String datatype;

	@DatabaseField
	public String contentstype;

	@DatabaseField
	public String relationshipstate;

	@DatabaseField
	public String isupload;

	@DatabaseField
	public String types;

	@DatabaseField
	public String isfolder;

	/**
	 * dataid is a plain column holding the same value that ecity_userdata_favorites reads and
	 * writes through its foreign book field.
	 */
	@DatabaseField
	public String dataid;

	@DatabaseField
	public String ebooksid;

	/**
	 * Unlike ecity_userdata_favorites, no default value is declared here, so a table created from
	 * this class has no default for issystem.
	 */
	@DatabaseField
	public String issystem;

	@DatabaseField
	public String modifytime; // 更新时间

	@DatabaseField
	public String usercode;

	@DatabaseField
	public String devicecode;

	@DatabaseField
	public String pdfpage; // 阅读的pdf书的页码

	@DatabaseField
	public String lastreadtime;

	@DatabaseField
	public String datamodifytime;

	/**
	 * When never assigned, Java leaves isvipbuy at 0, which matches the explicit 0 in
	 * ecity_userdata_favorites.
	 */
	@DatabaseField
	public int isvipbuy; // 是否vip购买的

	/**
	 * 转换为 ecity_userdata_favorites 对象（dataid 不复制）
	 */
	public ecity_userdata_favorites toFavorites() {
		// Each call builds a fresh object, and the String fields are shared references rather than
		// copies.
		ecity_userdata_favorites fac = new ecity_userdata_favorites();
		fac.id = id;
		fac.sorts = sorts;
		fac.userid = userid;
		fac.contents = contents;
		fac.titles = titles;
		fac.groups = groups;
		fac.datatype = datatype;
		fac.contentstype = contentstype;
		fac.relationshipstate = relationshipstate;
		fac.isupload = isupload;
		fac.types = types;
		fac.isfolder = isfolder;
		fac.ebooksid = ebooksid;
		fac.issystem = issystem;
		fac.modifytime = modifytime;
		fac.usercode = usercode;
		fac.devicecode = devicecode;
		fac.pdfpage = pdfpage;
		fac.lastreadtime = lastreadtime;
		fac.datamodifytime = datamodifytime;
		fac.isvipbuy = isvipbuy;

		// Because dataid is not copied, the returned object's book stays null, so creating or
		// updating it through its own DAO writes a null dataid.
		return fac;
	}

	/**
	 * Assigns all 22 fields, dataid included, exactly as given with no null checks. Most
	 * parameters are Strings, so two swapped arguments would still compile and silently land in
	 * the wrong columns.
	 */
	public void set(String id, String sorts, String userid, String contents,
			String titles, String groups, String datatype,
			String contentstype, String relationshipstate, String isupload,
			String types, String isfolder, String dataid, String ebooksid,
			String issystem, String modifytime, String usercode,
			String devicecode, String pdfpage, String lastreadtime,
			String datamodifytime, int isvipbuy) {

		this.id = id;
		this.sorts = sorts;
		this.userid = userid;
		this.contents = contents;
		this.titles = titles;
		this.groups = groups;
		this.datatype = datatype;
		this.contentstype = contentstype;
		this.relationshipstate = relationshipstate;
		this.isupload = isupload;
		this.types = types;
		this.isfolder = isfolder;
		this.dataid = dataid;
		this.ebooksid = ebooksid;
		this.issystem = issystem;
		this.modifytime = modifytime;
		this.usercode = usercode;
		this.devicecode = devicecode;
		this.pdfpage = pdfpage;
		this.lastreadtime = lastreadtime;
		this.datamodifytime = datamodifytime;
		this.isvipbuy = isvipbuy;
	}
}
