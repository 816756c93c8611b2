/*
 * Copies a Cursor's current row into an object by matching each column name to a public field of
 * the same name. String, int and long fields get typed reads, and any other field type gets the
 * column as a string.
 */
package com.evderen.shucheng.util;

import android.database.Cursor;

import java.lang.reflect.Field;

/**
 * @desc 按列名将Cursor中的值填充到对象的同名字段
 */
public class CursorInflate {

    private static final String TAG = "CursorInflate";

    public static void fromCursor(Object target, Cursor cursor) {

        String names[] = cursor.getColumnNames();

        Field f;

        for (String name : names) {
            try {
                // getField finds only public fields. A column with no such field, or a value that
                // cannot be set, is logged and skipped, and the remaining columns are still
                // copied.
                f = target.getClass().getField(name);
                f.setAccessible(true);
                String type = f.getType().toString();
                if (type.endsWith("String")) {
                    f.set(target, cursor.getString(cursor.getColumnIndex(name)));
                } else if (type.endsWith("int")) {
                    f.setInt(target, cursor.getInt(cursor.getColumnIndex(name)));
                } else if (type.endsWith("long")) {
                    f.setLong(target, cursor.getLong(cursor.getColumnIndex(name)));
                } else {
                    f.set(target, cursor.getString(cursor.getColumnIndex(name)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


}
