/*
 * Draws progress as a pie: a rounded square background, a filled wedge whose sweep is progress
 * over max, an optional outline circle, a centred percentage and a message below it. Geometry is
 * computed once, on the first onDraw with a non-zero width, from the width alone. onDraw ends by
 * invalidating itself, so it repaints every frame; percentage and mSweep are updated after
 * drawing, so each frame shows the values computed in the previous pass.
 */
package com.evderen.library.widget.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.evderen.library.widget.util.DensityUtil;

/**
 * 饼形图控件
 */
public class PieProgressBarView extends View {

	public Paint paint;
	public Paint edgePaint;
	public Paint bgpaint;
	/**
	 * Replaced by a quarter of the width on the first onDraw.
	 */
	public int edgeOffet = 5;
	public int pieR;
	public RectF mBigOval;
	public RectF mRoundRect;
	public int backColor = 0;
	/**
	 * Only stored here; the paints start white and take this color only in setProgressColor.
	 */
	public int progressColor = 0x880000FF;
	public boolean edgeVisibility = true;
	public Paint textPaint;
	public String message = "更新中";
	public String numberStr;
	public int viewWidth;
	public int viewHeight;
	public int max;
	public int progress;
	public float density;
	public float percentage;
	public float mSweep;

	public PieProgressBarView(Context context) {
		super(context);
		initProgressBar(context);
	}

	public PieProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initProgressBar(context);
	}

	public PieProgressBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initProgressBar(context);
	}

	private void initProgressBar(Context context) {
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(DensityUtil.sp2px(getContext(), 2));
		paint.setColor(0xFFFFFFFF);
		paint.setAntiAlias(true);


		textPaint = new Paint();
		textPaint.reset();
		/* set the text size */
		textPaint.setTextSize(DensityUtil.sp2px(getContext(), 18));
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setColor(Color.LTGRAY);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);

		edgePaint = new Paint();
		edgePaint.reset();
		edgePaint.setStyle(Paint.Style.STROKE);
		edgePaint.setColor(Color.LTGRAY);
		edgePaint.setStrokeWidth(DensityUtil.sp2px(getContext(), 2));
		edgePaint.setAntiAlias(true);

		bgpaint = new Paint();
		bgpaint.setStyle(Paint.Style.FILL);
		bgpaint.setStrokeWidth(DensityUtil.sp2px(getContext(), 2));
		bgpaint.setColor(Color.BLACK);
		bgpaint.setAntiAlias(true);

		// Metrics come from the context's resources, so any context works.
		DisplayMetrics metric = context.getResources().getDisplayMetrics();
		density = metric.density;
	}

	/**
	 * The wedge starts at angle 0, the three o'clock position, and sweeps clockwise by mSweep. The
	 * percentage is truncated, e.g. 0.256 gives 25%, and is centred on the pie centre using half
	 * the text bounds height; the message sits one and a half radii lower.
	 */
	public void drawArcs(Canvas canvas, RectF oval, boolean useCenter,
			Paint paint) {
		canvas.drawArc(oval, 0, mSweep, useCenter, paint);
		Rect rect = new Rect();
		numberStr = (int) (percentage * 100) + "%";
		textPaint.getTextBounds(numberStr, 0, numberStr.length(), rect);
		int textHeight = rect.bottom - rect.top;
		canvas.drawText(numberStr, pieR + edgeOffet, pieR + edgeOffet
				+ textHeight / 2, textPaint);

		canvas.drawText(message, pieR + edgeOffet, pieR + edgeOffet
				+ textHeight / 2 + pieR + pieR / 2, textPaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A viewWidth of 0 marks the geometry as not yet computed, so a zero width retries next
		// frame. E.g. width 400 gives edgeOffet 100, pieR 100, a pie from 100 to 300 with centre
		// 200; the background square is width by width, whatever the height.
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
		// Float division: progress 30 of max 120 gives 0.25 and a 90 degree sweep. When max is 0
		// or less the sweep keeps its previous value, and progress above max is capped at a full
		// circle though the text can exceed 100%.
		percentage = (float) progress / (float) max;
		if (max > 0) {
			mSweep = 360 * percentage;
		}
		if (mSweep > 360) {
			mSweep = 360;
		}
		invalidate();
	}

	public void setBackColor(int color) {
		this.bgpaint.setColor(color);
	}

	public void setProgressColor(int color) {
		this.progressColor = color;
		this.paint.setColor(color);
		this.edgePaint.setColor(color);
	}

	public void setTextColor(int color) {
		this.textPaint.setColor(color);
	}

	public void setTextSize(int size) {
		this.textPaint.setTextSize(size);
	}

	public void setMax(int max) {
		this.max = max;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public int getMax() {
		return this.max;
	}

	public int getProgress() {
		return this.progress;
	}

	public void setEdgeVisibility(boolean flag) {
		this.edgeVisibility = flag;
	}

	public void setMessage(String str) {
		this.message = str;
	}
}
