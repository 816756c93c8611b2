/*
 * Records a free-hand stroke: a Path starts at the touch-down point, and each move adds a straight
 * segment to the finger.
 */
package com.evderen.library.widget.common;

import android.graphics.Canvas;
import android.graphics.Path;

/** Free-hand line through every point the finger passed. */
public class MyPath extends Action {

	protected final Path path = new Path();

	public MyPath(float x, float y, int size, int color) {
		super(x, y, size, color);
		path.moveTo(x, y);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawPath(path, paint);
	}

	@Override
	public void move(float x, float y) {
		super.move(x, y);
		path.lineTo(x, y);
	}
}
