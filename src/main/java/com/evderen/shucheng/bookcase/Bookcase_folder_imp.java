/*
 * Wraps an ecity_userdata_favorites record as a folder. setData pulls the name, id and sort from
 * the record, the overridden setters write them back, and adding children stamps each child's
 * record with this folder's id.
 */
package com.evderen.shucheng.bookcase;

import com.evderen.shucheng.table.ecity_userdata_favorites;

import java.util.List;

public class Bookcase_folder_imp extends Bookcase_folder<ecity_userdata_favorites> {

	public void setData(ecity_userdata_favorites data) {
		this.data = data;
		if (this.data != null)
			init();
	}

	@Override
	public void setName(String name) {
		data.groups = name;
		super.setName(name);
	}

	@Override
	public void setChilds(List<Bookcase_Item<ecity_userdata_favorites>> childs) {
		super.setChilds(childs);
	}

	@Override
	public void setId(String id) {
		data.id = id;
		super.setId(id);
	}

	@Override
	public void setSort(int sort) {
		data.sorts = sort + "";
		super.setSort(sort);
	}

	@Override
	public boolean addChild(Bookcase_Item<ecity_userdata_favorites> item) {
		ecity_userdata_favorites favorite = item.getData();
		favorite.types = this.getId();
		return super.addChild(item);
	}

	@Override
	public boolean addChild(List<? extends Bookcase_Item<ecity_userdata_favorites>> items) {
		for (Bookcase_Item<ecity_userdata_favorites> item : items) {
			ecity_userdata_favorites favorite = item.getData();
			favorite.types = this.getId();
		}
		return super.addChild(items);
	}

	/**
	 * A sorts value that is missing or not an integer becomes 0, and it is written back to the
	 * record as "0".
	 */
	private void init() {
		setName(data.groups);
		setId(data.id);
		int sort = 0;
		try {
			sort = Integer.valueOf(data.sorts);
		} catch (Exception e) {
		}
		setSort(sort);
	}

}
