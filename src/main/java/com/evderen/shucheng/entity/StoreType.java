/*
 * Maps stored type codes 0 to 7 to enum constants, with 无 (-1) standing for any other value.
 */
package com.evderen.shucheng.entity;

/**
 * 
 * StoreType. 存储类型。
 *
 */
public enum StoreType {
	收藏(0),

	书签(1),
	标记(2),
	批注(3),
	
	已试读(4),
	已购买(5),
	已下载(6),
	已阅读(7),
	
	无(-1);
	private int type;

	private StoreType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
	
	/**
	 * Returns the same code as getType.
	 */
	public int getLevel() {
		return type;
	}
	
	public String getTypeStr() {
		return String.valueOf(type);
	}
	
	/**
	 * @return 无 if level is unknown
	 */
	public static StoreType getData(String level) {
		int levelInt=-1;
		try {
			levelInt = Integer.parseInt(level);
		} catch (Exception e) {
			
		}
		return getData(levelInt);
	}
	/*
	 * @see 无
	 */
	public static StoreType getData(int level) {
		switch (level) {
		case 0:
			return 收藏;
		case 1:
			return 书签;
		case 2:
			return 标记;
		case 3:
			return 批注;
		case 4:
			return 已试读;
		case 5:
			return 已购买;
		case 6:
			return 已下载;
		case 7:
			return 已阅读;
		default:
			return 无;
		}
	}

}
