/*
 * ORMLite entity for the favorites table, where each row is one saved item or folder of a user,
 * keyed by a caller-set String id and Serializable so it can be passed whole. Most columns are
 * plain Strings, but the book field is a foreign reference stored in the dataid column. The
 * default table name is the lowercased class name, so it shares its table with
 * json_ecity_userdata_favorites, whose toFavorites builds instances of this class.
 */
package com.evderen.shucheng.table;

import com.evderen.shucheng.entity.Json_SimpleBook;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 收藏夹
 * 
 */
@DatabaseTable()
public class ecity_userdata_favorites implements Serializable {

	private static final long serialVersionUID = 2065130045324055462L;

	/**
	 * The key is not generated and may not be null, so it must be set before create.
	 */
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
	 * foreign = true stores only the linked book's id in the dataid column, and because
	 * foreignAutoRefresh is not set, a queried row's book has only that id filled in until it is
	 * refreshed.
	 */
	@DatabaseField(canBeNull = true, foreign = true, foreignColumnName = "id", columnName = "dataid")
	public Json_SimpleBook book;

	@DatabaseField
	public String ebooksid;

	/**
	 * The column is declared with default "0", while a Java object created in code still starts
	 * with issystem null.
	 */
	@DatabaseField(defaultValue = "0")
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
	 * As a primitive that starts at 0, isvipbuy never writes a null into its column.
	 */
	@DatabaseField
	public int isvipbuy = 0; // 是否vip购买的

	/**
	 * book is joined through its own toString, so its part of the text depends on Json_SimpleBook,
	 * and it prints null when no book is linked.
	 */
	@Override
	public String toString() {
		return "ecity_userdata_favorites [id=" + id + ", sorts=" + sorts
				+ ", userid=" + userid + ", contents=" + contents + ", titles="
				+ titles + ", groups=" + groups + ", datatype=" + datatype
				+ ", contentstype=" + contentstype + ", relationshipstate="
				+ relationshipstate + ", isupload=" + isupload + ", types="
				+ types + ", isfolder=" + isfolder + ", book=" + book
				+ ", ebooksid=" + ebooksid + ", issystem=" + issystem
				+ ", modifytime=" + modifytime + ", usercode=" + usercode
				+ ", devicecode=" + devicecode + ", pdfpage=" + pdfpage
				+ ", lastreadtime=" + lastreadtime + ", datamodifytime="
				+ datamodifytime + ", isvipbuy=" + isvipbuy + "]";
	}

}
