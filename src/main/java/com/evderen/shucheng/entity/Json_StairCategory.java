/*
 * Holds one category record as public string fields, including a books count and its children. It
 * implements Json_Category only through getId, which returns the id field.
 */
package com.evderen.shucheng.entity;

import java.io.Serializable;

public class Json_StairCategory implements Json_Category,Serializable{
	
	private static final long serialVersionUID = 7323741666978533200L;

	public String bookscount;

	public String childs;

	public String code;

	public String detail;

	public String id;

	public String isleaf;

	public String logomodifytime;

	public String logourl;

	public String modifytime;

	public String name;

	public String parentid;

	public String relationshipstate;
	
	@Override
	public String getId() {
		return id;
	}
	

}
