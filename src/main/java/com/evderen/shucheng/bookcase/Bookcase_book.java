/*
 * Base for book entries. It keeps a sort value and a folder id next to the wrapped data, reports
 * itself as not a folder, and compares and hashes by data alone.
 */
package com.evderen.shucheng.bookcase;

public abstract class Bookcase_book<T> implements Bookcase_Item<T> {

	private Integer sort;
	
	protected T data;
	
	private String folderid;
	
	@Override
	public int getSort() {
		// Unboxing a sort that was never set throws NullPointerException, so setSort must run
		// first.
		return sort;
	}
	
	@Override
	public void setSort(int sort) {
		this.sort = sort;
	}

	@Override
	public boolean isFolder() {
		return false;
	}

	@Override
	public T getData() {
		return data;
	}

	protected abstract String getInfo();
	
	public String getFolderid() {
		return folderid;
	}
	
	public void setFolderid(String folderid) {
		this.folderid = folderid;
	}
	
	/**
	 * Sort and folderid are left out, so two wrappers around equal data are equal and share a
	 * hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((data == null) ? 0 : data.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Bookcase_book<?>))
			return false;
		Bookcase_book<?> other = (Bookcase_book<?>) obj;
		if (data == null) {
			if (other.data != null)
				return false;
		} else if (!data.equals(other.data))
			return false;
		return true;
	}
}
