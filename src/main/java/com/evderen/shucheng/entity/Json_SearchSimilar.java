/*
 * Holds one similar-search result, carrying only its name.
 */
package com.evderen.shucheng.entity;

public class Json_SearchSimilar {
	public String name;//查询结果名称
}
