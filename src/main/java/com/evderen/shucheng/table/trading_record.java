/*
 * ORMLite entity for a purchase record with every column a String and no id field, so ORMLite
 * cannot update or delete rows by id.
 */
package com.evderen.shucheng.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class trading_record {
	@DatabaseField
	public String transid, price, num, transtime, usercode, devicecode,
			modifytime, ebooksid, isupload, goodstype;
}
