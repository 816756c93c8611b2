package com.evderen.library.widget.common;

import android.graphics.Canvas;

/** Straight line from the touch-down point to the finger. */
public class MyLine extends Action {

	public MyLine(float x, float y, int size, int color) {
		super(x, y, size, color);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawLine(startX, startY, stopX, stopY, paint);
	}
}
