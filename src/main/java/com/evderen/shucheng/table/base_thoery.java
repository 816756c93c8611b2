/*
 * ORMLite entity for a theory record, with every column a String and keyed by a caller-set String
 * id rather than a generated one.
 */
package com.evderen.shucheng.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

//理论
@DatabaseTable
public class base_thoery {
	@DatabaseField
	public String code, name, pinyingname, foreignname, addtionalname,
			description, logourl, logomodifytime, modifytime, ordernumber,
			relationshipstate, dynastyid, countryid, authorid, createyear;

	@DatabaseField(id = true)
	public String id;
}
