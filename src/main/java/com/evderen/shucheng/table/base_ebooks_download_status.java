/*
 * ORMLite entity recording the download state of one ebook for one user, with a database-generated
 * long id, the download time and two int status flags.
 */
package com.evderen.shucheng.table;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 
 * 描述:在数据库创建的对象正德馆卧游列表的实体<br>
 * 
 */
@DatabaseTable()
public class base_ebooks_download_status {

	/**
	 * generatedId lets the database assign the id on insert, and allowGeneratedIdInsert also lets
	 * a caller insert a row with its own nonzero id.
	 */
	@DatabaseField(generatedId = true, allowGeneratedIdInsert = true, dataType = DataType.LONG)
	public long id;

	@DatabaseField
	public String downloadtime; // 下载时间

	@DatabaseField
	public String ebooksid; // 卧游id

	@DatabaseField
	public int isneedupdate; // 下载状态：是否需要升级

	@DatabaseField
	public int istryread; // 下载状态：是否试读

	@DatabaseField
	public String username; // 用户名

}
