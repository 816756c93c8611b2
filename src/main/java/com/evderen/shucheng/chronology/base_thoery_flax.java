/*
 * Copies one database row into public fields matching TheoryItem.
 */
package com.evderen.shucheng.chronology;

import android.database.Cursor;

public class base_thoery_flax {
    /**
     * Columns are looked up by name, so the cursor must be positioned on a row and include all
     * six.
     */
    public base_thoery_flax(Cursor cursor) {
        this.name = cursor.getString(cursor.getColumnIndex("name"));
        this.description = cursor.getString(cursor.getColumnIndex("description"));
        this.id = cursor.getString(cursor.getColumnIndex("id"));
        this.author = cursor.getString(cursor.getColumnIndex("author"));
        this.logourl = cursor.getString(cursor.getColumnIndex("logourl"));
        this.level = cursor.getInt(cursor.getColumnIndex("level"));

    }

    public String id;
    public String name;
    public String description;
    public String author;
    public String logourl;
    public int level;
}
