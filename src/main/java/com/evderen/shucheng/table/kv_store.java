/*
 * ORMLite key-value table whose String id is the key, set by the caller, with one String value per
 * key under explicitly named columns.
 */
package com.evderen.shucheng.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 
 * 描述:基本的配置，用来做多种用处<br>
 * 
 */
@DatabaseTable(tableName = "kv_store")
public class kv_store {

	@DatabaseField(id = true, canBeNull = false, columnName="id")
	public String id;

	@DatabaseField(columnName="value")
	public String value;

}
