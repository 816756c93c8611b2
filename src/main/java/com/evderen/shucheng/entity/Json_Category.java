/*
 * Common view of a category: an implementer only needs to expose its id.
 */
package com.evderen.shucheng.entity;

public interface Json_Category {
	public String getId();
}
