/*
 * A shelf entry that always reports itself as a folder. It carries an id, a name, a sort order and
 * a mutable list of child items. Its data payload is left to subclasses through the protected
 * field. Children are added, counted and fetched by position directly on that list.
 */
package com.evderen.shucheng.bookcase;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder on the shelf: a named entry holding the books filed in it.
 */
public abstract class Bookcase_folder<T> implements Bookcase_Item<T> {

	/**
	 * Set only by subclasses; getData returns it as is, and it is null until a subclass fills it.
	 */
	protected T data;

	private String name;

	private String id;

	private int sort;

	private List<Bookcase_Item<T>> childs = new ArrayList<Bookcase_Item<T>>();

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int getSort() {
		return sort;
	}

	@Override
	public void setSort(int sort) {
		this.sort = sort;
	}

	@Override
	public boolean isFolder() {
		return true;
	}

	@Override
	public T getData() {
		return data;
	}

	/**
	 * The live list: changes made through it change the folder.
	 */
	public List<Bookcase_Item<T>> getChilds() {
		return childs;
	}

	public void setChilds(List<Bookcase_Item<T>> childs) {
		// Replaces the list itself, so the caller's list becomes the live one. Passing null would
		// make later add, count and get calls throw.
		this.childs = childs;
	}

	public boolean addChild(Bookcase_Item<T> item) {
		return childs.add(item);
	}

	public boolean addChild(List<? extends Bookcase_Item<T>> items) {
		return childs.addAll(items);
	}

	public int getChildCount() {
		return childs.size();
	}

	public Bookcase_Item<T> getChild(int position) {
		return childs.get(position);
	}
}
