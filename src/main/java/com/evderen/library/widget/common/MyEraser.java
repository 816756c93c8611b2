package com.evderen.library.widget.common;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/** Free-hand path that clears what lies under it back to transparent. */
public class MyEraser extends MyPath {

	public MyEraser(float x, float y, int size, int color) {
		super(x, y, size, color);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}
}
