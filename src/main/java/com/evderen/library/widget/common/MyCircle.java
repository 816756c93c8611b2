package com.evderen.library.widget.common;

import android.graphics.Canvas;

/** Circle outline centred on the touch-down point, reaching the finger. */
public class MyCircle extends Action {

	public MyCircle(float x, float y, int size, int color) {
		super(x, y, size, color);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawCircle(startX, startY, (float) Math.hypot(stopX - startX, stopY - startY), paint);
	}
}
