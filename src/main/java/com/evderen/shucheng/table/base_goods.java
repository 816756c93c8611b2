/*
 * ORMLite entity for the base_goods table, holding one work per row with every column stored as a
 * String and keyed by an id the caller sets. It is Serializable so a whole row can be passed as
 * one object.
 */
package com.evderen.shucheng.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 作品列表的数据
 * 
 */
@DatabaseTable(tableName = "base_goods")
public class base_goods implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -3492135906578985249L;

	/**
	 * id = true means the key is not generated, so it must be set before create, and ORMLite uses
	 * it for update and lookup.
	 */
	@DatabaseField(id = true)
	public String id;

	/**
	 * One annotation on a multi-name declaration applies to every listed field, so each name
	 * becomes its own nullable text column.
	 */
	@DatabaseField
	public String itemid, userid, code, name, pinyinname, ename, othername,
			description, padescription, patternsremarks, detail,
			detailsenglish, logourl, level, dynastyid, countryid, category,
			material, quality, technique, author, shape, logomodifytime,
			hdmodifytime, hdurl, picurl, picmodifytime, collectionplace,
			weight, modifytime, ordernumber, relationshipstate, radius, color,
			chronologyid, years, kiln, producedateid, sizes, goodstypeid,
			sizehight, sizelength, sizewidth, publishsabstract, region,
			isrepresentative, ispermit, produceid;

}
