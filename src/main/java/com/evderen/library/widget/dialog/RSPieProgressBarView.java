/*
 * Pie progress view whose wedge starts at a settable angle, by default -90 so it grows clockwise
 * from twelve o'clock, and whose text size follows the screen density. Its onDraw repeats the
 * parent's layout and progress calculation unchanged.
 */
package com.evderen.library.widget.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 饼形图控件
 */
public class RSPieProgressBarView extends PieProgressBarView {

	public float startAngle = -90;

	public RSPieProgressBarView(Context context) {
		super(context);
	}

	public RSPieProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RSPieProgressBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void drawArcs(Canvas canvas, RectF oval, boolean useCenter,
			Paint paint) {
		canvas.drawArc(oval, startAngle, mSweep, useCenter, paint);
		
		
		Rect rect = new Rect();
		numberStr = (int) (percentage * 100) + "%";
		// The height is measured before the size is set below, so it comes from the size left by
		// the previous call, the smaller message size.
		textPaint.getTextBounds(numberStr, 0, numberStr.length(), rect);
		int textHeight = rect.bottom - rect.top;
		// Size is density times 24 pixels capped at 35, e.g. density 1 gives 24 and density 2
		// gives 35; resetting it on every call overrides setTextSize and keeps the 5-pixel
		// reduction below from piling up.
		if (density * 24 < 35) {
			textPaint.setTextSize(density * 24);
		}else {
			textPaint.setTextSize(35);
		}
		
		canvas.drawText(numberStr, pieR + edgeOffet, pieR + edgeOffet
				+ textHeight / 2, textPaint);
		
		textPaint.setTextSize(textPaint.getTextSize() - 5);// 实现较小的固定偏移
		
		
		canvas.drawText(message, pieR + edgeOffet, pieR + edgeOffet
				+ textHeight / 2 + pieR + pieR / 2, textPaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (viewWidth == 0) {
			viewWidth = getWidth();
			viewHeight = getHeight();
			edgeOffet = getWidth() / 4;
			pieR = (viewWidth - edgeOffet * 2) / 2;
			mRoundRect = new RectF(0, 0, viewWidth, viewWidth);
			mBigOval = new RectF(edgeOffet, edgeOffet, viewWidth - edgeOffet,
					viewWidth - edgeOffet);
		}
		canvas.drawColor(0);
		canvas.drawRoundRect(mRoundRect, 20, 20, bgpaint);
		drawArcs(canvas, mBigOval, true, paint);
		if (edgeVisibility)
			canvas.drawCircle(pieR + edgeOffet, pieR + edgeOffet, pieR,
					edgePaint);
		percentage = (float) progress / (float) max;
		if (max > 0) {
			mSweep = 360 * percentage;
		}
		if (mSweep > 360) {
			mSweep = 360;
		}
		invalidate();
	}

	public void setStartAngle(float angle) {
		this.startAngle = angle;
	}

}
