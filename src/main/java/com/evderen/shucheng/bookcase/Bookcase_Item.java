/*
 * The shared contract for bookcase entries, books or folders, each wrapping data of type T.
 */
package com.evderen.shucheng.bookcase;

public interface Bookcase_Item<T> {
	public String getId();
	public String getName();
	public int getSort();
	public void setSort(int sort);
	public boolean isFolder();
	public T getData();
}
