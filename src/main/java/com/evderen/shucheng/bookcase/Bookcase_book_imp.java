/*
 * Wraps an ecity_userdata_favorites record as a book entry. setData copies the record's folder,
 * sort and read progress into the entry, and the folder and sort setters write changes back into
 * the record.
 */
package com.evderen.shucheng.bookcase;

import com.evderen.shucheng.table.ecity_userdata_favorites;

import java.text.NumberFormat;

public class Bookcase_book_imp extends Bookcase_book<ecity_userdata_favorites> {
	
	protected float readProgress = 0;

	public Bookcase_book_imp() {
		super();
	}

	@Override
	public String getName() {
		return data.book == null ? null : data.book.name;
	}

	@Override
	public void setFolderid(String folderid) {
		data.types = folderid;
		super.setFolderid(folderid);
	}

	@Override
	public void setSort(int sort) {
		// The sort is stored in the record as a decimal string, so 7 becomes "7".
		data.sorts = sort + "";
		super.setSort(sort);
	}

	@Override
	public String getId() {
		return data.id;
	}

	@Override
	public String getInfo() {
		// The percent format multiplies by 100 and keeps at most one decimal, so 0.256 gives
		// "25.6%" and 0.5 gives "50%", in the style of the default locale.
		return readProgress > 0 ? "已读 " + formatProgress(readProgress) : "未读";
	}
	
    private String formatProgress(float progress) {
    	NumberFormat df = NumberFormat.getPercentInstance();
		df.setMaximumFractionDigits(1); // 保留一位小数
		df.setMaximumIntegerDigits(3);
		df.setMinimumFractionDigits(0);
		df.setMinimumIntegerDigits(1);
    	return df.format(progress);
    }

	public void init() {
		setFolderid(data.types);
		// Only the 无, 已试读 and 已阅读 store types take readProgress from contents; a missing or
		// unparsable value leaves it at 0.
		switch (data.book.storeType) {
		case 无:
			try {
				readProgress = Float.valueOf(data.contents);
			} catch (Exception e) {
			}
			break;
		case 已购买:
			break;
		case 已试读:
			try {
				readProgress = Float.valueOf(data.contents);
			} catch (Exception e) {
			}
			break;
		case 已下载:
			break;
		case 已阅读:
			try {
				readProgress = Float.valueOf(data.contents);
			} catch (Exception e) {
			}
			break;
		}
		int sort = 0;
		try {
			sort = Integer.valueOf(data.sorts);
		} catch (Exception e) {
		}
		// A sorts value that is missing or not an integer becomes 0, and setSort writes "0" back
		// into the record.
		setSort(sort);
	}
	
	public void setData(ecity_userdata_favorites data) {
		this.data = data;
		if (this.data != null)
			init();
	}
}
