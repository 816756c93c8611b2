/*
 * Maps each data level to its integer code, in both directions.
 */
package com.evderen.shucheng.entity;

/**数据层次
 * 机构(1),
 * 系列(2),
 * 书籍(3),
 * 资源(4),
 * 专题(10),
 * 图书分类(11),
 * 推荐(1000),
 * WIFI书籍(31);
 */
public enum DataLevel {
	机构(1),
	系列(2),
	书籍(3),
	资源(4),
	专题(10),
	图书分类(11),
	推荐(1000),
	WIFI书籍(31);

	int level;
	DataLevel(int level){this.level=level;}
	public int getLevel(){return level;}
	public String getLevelStr(){return String.valueOf(level);}

	/**
	 * Parses with Integer.parseInt, so null or non-numeric text throws NumberFormatException; e.g.
	 * "31" gives WIFI书籍.
	 */
	public static DataLevel getData(String level){
		return getData(Integer.parseInt(level));
	}

	public static DataLevel getData(int level){
		switch(level){
		case 1:
			return 机构;
		case 2:
			return 系列;
		case 3:
			return 书籍;
		case 4:
			return 资源;
		case 10:
			return 专题;
		case 11:
			return 图书分类;
		case 31:
			return WIFI书籍;
		case 1000:
			return 推荐;
		// Any code with no constant, such as 5, yields null, so callers must check the result.
		default:
			return null;
		}
	}
}
