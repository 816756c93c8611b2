/*
 * ORMLite key-value table in which each key appears at most once and maps to a String value, with
 * a database-generated long row id.
 */
package com.evderen.shucheng.table;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class data_updatetime {
	@DatabaseField(generatedId = true, allowGeneratedIdInsert = true, dataType = DataType.LONG)
	public long id;

	/**
	 * unique = true makes a second insert with the same key fail at the database, so an existing
	 * key must be updated instead of created again.
	 */
	@DatabaseField(unique = true)
	public String key;

	@DatabaseField
	public String value;

	@Override
	public String toString() {
		return "data_updatetime [id=" + id + ", key=" + key + ", value="
				+ value + "]";
	}

}
