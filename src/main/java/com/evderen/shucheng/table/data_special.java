/*
 * ORMLite entity tagging a data item with type, sort and grouping columns, all Strings, keyed by a
 * caller-set String id.
 */
package com.evderen.shucheng.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class data_special {
	@DatabaseField
	public String dataid, datatype, sorts, modifytime, types, relationshipstate,
			isspecial, belongto, itemsid;
	@DatabaseField(id = true)
	public String id;
}
