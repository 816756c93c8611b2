package com.evderen.library.widget.common;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One drawing step on the PaletteView: starts at the touch-down point and follows the finger
 * through move() until the touch ends.
 */
public abstract class Action {

	protected final float startX;
	protected final float startY;
	protected float stopX;
	protected float stopY;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Action(float x, float y, int size, int color) {
		startX = stopX = x;
		startY = stopY = y;
		paint.setColor(color);
		paint.setStrokeWidth(size);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}

	public abstract void draw(Canvas canvas);

	public void move(float x, float y) {
		stopX = x;
		stopY = y;
	}
}
