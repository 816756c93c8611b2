/*
 * Immutable pair of a rating name and its integer level, fixed by the constructor and read back
 * through two getters.
 */
package com.evderen.shucheng.entity;

/**
 * 推荐指数的一项: 名称与级别 (来自图书的 recommendedlevel "名称:级别,...")
 */
public class RecommendRatings {

	private String name;
	private int rating;

	public RecommendRatings(String name, int rating) {
		this.name = name;
		this.rating = rating;
	}

	public String getName() {
		return name;
	}

	public int getRating() {
		return rating;
	}
}
