/*
 * Callbacks to a host: LoadDB supplies a page bitmap from an index, zoom, two rectangles and a
 * side; the others pass an index, a touch event, an int or nothing.
 */
package net.evderen.pdfpage.curl;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.MotionEvent;

import net.evderen.pdfpage.curl.PageEdge.Side;

public interface PageChangeListener {
	public Bitmap LoadDB(int index, float zoom, RectF docRelRect, RectF patch,
			Side side, boolean forceRefresh);

	public void changViewIndex(int index);

	public void onClick(MotionEvent e);

	public void toPageOver();

	public void scrollLimit(int d);
}
