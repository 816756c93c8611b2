package com.evderen.library.widget.common;

import android.graphics.Canvas;

/** Rectangle outline spanned by the touch-down point and the finger. */
public class MyRect extends Action {

	public MyRect(float x, float y, int size, int color) {
		super(x, y, size, color);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawRect(Math.min(startX, stopX), Math.min(startY, stopY),
				Math.max(startX, stopX), Math.max(startY, stopY), paint);
	}
}
