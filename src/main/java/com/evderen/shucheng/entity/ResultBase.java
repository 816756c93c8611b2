/*
 * Common view of list items, giving a type code, two images, a name, a detail and an id.
 */
package com.evderen.shucheng.entity;

public interface ResultBase {
	int getDataTypes();
	public String getPImageUrl();
	public String getLImageUrl();
	public String getNameUrl();
	public String getDetailUrl();
	public String getIdUrl();
}
