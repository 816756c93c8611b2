package com.evderen.library.widget.common;

import android.graphics.Paint;

/** Filled rectangle spanned by the touch-down point and the finger. */
public class MyFillRect extends MyRect {

	public MyFillRect(float x, float y, int size, int color) {
		super(x, y, size, color);
		paint.setStyle(Paint.Style.FILL);
	}
}
