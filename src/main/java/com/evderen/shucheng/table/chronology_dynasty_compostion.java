/*
 * ORMLite entity linking a chronology to a dynasty with a detail text, keyed by a caller-set
 * String id.
 */
package com.evderen.shucheng.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class chronology_dynasty_compostion {
	@DatabaseField(id = true)
	public String id;

	@DatabaseField
	public String chronologyid, dynastyid, detail, relationshipstate,
			modifytime;
}
