package com.evderen.library.widget.common;

import android.graphics.Paint;

/** Filled circle centred on the touch-down point, reaching the finger. */
public class MyFillCircle extends MyCircle {

	public MyFillCircle(float x, float y, int size, int color) {
		super(x, y, size, color);
		paint.setStyle(Paint.Style.FILL);
	}
}
