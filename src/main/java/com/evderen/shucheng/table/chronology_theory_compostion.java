/*
 * ORMLite entity linking a theory to a chronology with level, detail and ordering columns, keyed
 * by a caller-set String id.
 */
package com.evderen.shucheng.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class chronology_theory_compostion {
	@DatabaseField
	public String theoryid, chronologyid, level, detail, modifytime,
			ordernumber, relationshipstate;
	@DatabaseField(id = true)
	public String id;
}
