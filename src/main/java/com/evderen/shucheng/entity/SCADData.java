/*
 * Copies the id, showtime, text and modify time columns of a cursor's current row into fields
 * exposed through getters.
 */
package com.evderen.shucheng.entity;

import android.database.Cursor;

public class SCADData {
	String id;
	int showtime;
	String ptextinfor;
	String ltextinfor;
	String modifytime;

	/**
	 * The cursor must already point at a row whose query selects these columns by name; the
	 * constructor neither moves the cursor nor closes it.
	 */
	public SCADData(Cursor c) {
		id = c.getString(c.getColumnIndex("id"));
		showtime = c.getInt(c.getColumnIndex("showtime"));
		ltextinfor = c.getString(c.getColumnIndex("ltextinfor"));
		ptextinfor = c.getString(c.getColumnIndex("ptextinfor"));
		modifytime = c.getString(c.getColumnIndex("modifytime"));
	}

	public String getId() {
		return id;
	}

	public String getLtextinfor() {
		return ltextinfor;
	}

	public String getPtextinfor() {
		return ptextinfor;
	}

	public int getShowtime() {
		return showtime;
	}

	public String getModifytime() {
		return modifytime;
	}
}
