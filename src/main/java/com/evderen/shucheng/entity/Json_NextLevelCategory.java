/*
 * A child category entry that serves as a Json_Category by returning its id; itemcount stays an
 * unparsed string.
 */
package com.evderen.shucheng.entity;

import java.io.Serializable;

public class Json_NextLevelCategory implements Json_Category, Serializable {
	private static final long serialVersionUID = 7398293570904792171L;

	public String id;//分类id
    public String itemcount;//数量
    public String name;//分类名称

	@Override
	public String getId() {
		return id;
	}
	
}
