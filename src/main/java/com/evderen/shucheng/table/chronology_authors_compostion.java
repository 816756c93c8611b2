/*
 * ORMLite entity linking an author to a chronology with school, teacher, level and ordering
 * columns, all Strings, keyed by a caller-set id.
 */
package com.evderen.shucheng.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class chronology_authors_compostion {
	@DatabaseField
	public String authorid, chronologyid, schoolid, level, detail,
			relationshipstate, modifytime, teacherid, speciality, ordernumber,
			isrepresentative;

	@DatabaseField(id = true)
	public String id;
}
