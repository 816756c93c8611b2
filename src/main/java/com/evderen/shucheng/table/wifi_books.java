/*
 * ORMLite entity for a book received over Wi-Fi, storing its name, file path, modify time, level
 * and file type as Strings.
 */
package com.evderen.shucheng.table;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 
 * 描述:wifi传书的对象<br>
 * 
 */
@DatabaseTable()
public class wifi_books {

	/**
	 * Unlike the long ids in the other tables, this database-generated id is an int, and
	 * allowGeneratedIdInsert lets a caller supply its own nonzero id.
	 */
	@DatabaseField(generatedId = true, allowGeneratedIdInsert = true, dataType = DataType.INTEGER)
	public int id;
	
	@DatabaseField
	public String bookname; //书名
	
	@DatabaseField
	public String filepath; // 卧游文件路径
	
	@DatabaseField
	public String modifytime; //卧游更新时间
	
	@DatabaseField
	public String level;  //卧游级别
	
	@DatabaseField
	public String filetype; //卧游加密加压类型

}
