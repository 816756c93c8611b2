package com.evderen.shucheng.bookcase;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Callbacks for an edit mode: enter and leave it, report moves by Point, receive the moving
 * Drawable and supply a delete Rect, with droping returning an int.
 */
public interface ConnectionInterface {
	void inEdit();
	void outEdit();
	int droping();
	void getMovingDrawable(Drawable drawable);
	void moving(Point point);
	Rect getDeleteRect();
}
