package com.evderen.shucheng.bookcase;

import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter for DyGridView: gives each item a stable id (kept while items move) and declares the
 * edits the grid asks for when an item is dropped.
 */
public abstract class AbstractDyGridAdapter extends BaseAdapter {

	public static final int INVALID_ID = -1;

	private int nextStableId = 0;

	private HashMap<Object, Integer> mIdMap = new HashMap<Object, Integer>();

	@Override
	public boolean hasStableIds() {
		return true;
	}

	protected void addStableId(Object item) {
		mIdMap.put(item, nextStableId++);
	}

	protected void addAllStableId(List<?> items) {
		for (Object item : items) {
			addStableId(item);
		}
	}

	@Override
	public long getItemId(int position) {
		if (position < 0 || position >= getCount()) {
			return INVALID_ID;
		}
		Integer id = mIdMap.get(getItem(position));
		return id == null ? INVALID_ID : id;
	}

	protected void clearStableIdMap() {
		mIdMap.clear();
	}

	protected void removeStableID(Object item) {
		mIdMap.remove(item);
	}

	/**
	 * The new item takes over the old item's id.
	 */
	protected void replaceKey(Object oldItem, Object newItem) {
		Integer id = mIdMap.remove(oldItem);
		if (id != null) {
			mIdMap.put(newItem, id);
		} else {
			addStableId(newItem);
		}
	}

	public abstract int getColumnCount();

	/**
	 * Moves the item at dragPosition to targetPosition.
	 */
	public abstract void reorderItems(int dragPosition, int targetPosition);

	/**
	 * The item at position was dropped on the delete target.
	 */
	public abstract void removeItem(int position, BaseDyGridAdapter.ConfirmBack back);

	/**
	 * The item at position was dropped on the move-to-top target.
	 */
	public abstract void specialtreatItem(int position, BaseDyGridAdapter.ConfirmBack back);

	/**
	 * The item at fromPosition was dropped on the item at targetPosition.
	 */
	public abstract void intoFolder(int targetPosition, int fromPosition, BaseDyGridAdapter.ConfirmBack back);
}
