/*
 * Places children that implement ChronologyChildViewInterface by year on a RelativeLayout. Each
 * child's Rect gives a start year in left and a pixel offset in top. The left margin is (year -
 * startYear) * ratio2px + offsetPX, and the width is the Rect's width times the ratio. setYears
 * and setoffsetPX must run before children are added, because margins are computed at add time.
 * setRatio2px re-places existing children, while other views are added unchanged.
 */
package com.evderen.shucheng.chronology;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ChronologyLayout extends RelativeLayout {

	/**
	 * Pixels per year; stays 1 until setRatio2px is called.
	 */
	private float ratio2px = 1;
	private int startYear;
	private int endYear;
	/**
	 * Equals -startYear, so startYear itself lands at offsetPX.
	 */
	private int offsetYear = 0;
	private int offsetPX = 0;
	
	
	public ChronologyLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ChronologyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChronologyLayout(Context context) {
		super(context);
	}

	public float getRatio2px() {
		return ratio2px;
	}

	/**
	 * Example: ratio 2, offsetYear 600, offsetPX 200 and year 100 give a left margin of 700 * 2 +
	 * 200 = 1600. Only left margins and the children's own scale are updated here.
	 */
	public void setRatio2px(float ratio2px) {
		this.ratio2px = ratio2px;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View v = getChildAt(i);
			// GONE children keep their old margin until a later call finds them visible.
			if (v.getVisibility() != View.GONE) {
				if (v instanceof ChronologyChildViewInterface) {
					ChronologyChildViewInterface cc = (ChronologyChildViewInterface) v;
					cc.setScale(ratio2px);
					Rect position = cc.getPosition();
					RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) v.getLayoutParams();
					p.leftMargin = (int)((offsetYear + position.left) * ratio2px ) + offsetPX;
				}
			}
		}
		requestLayout();
	}

	public int getStartYear() {
		return startYear;
	}

	public void setYears(int startYear, int endYear) {
		this.startYear = startYear;
		this.offsetYear = 0 - startYear;
		this.endYear = endYear;
		this.invalidate();
		this.requestLayout();
	}

	public int getEndYear() {
		return endYear;
	}

	@Override
	public void addView(View child) {
		// Width scales with the ratio but height does not; for example, a Rect 100 years wide at
		// ratio 2 gives 200 px, and a height of 0 becomes WRAP_CONTENT.
		if (child instanceof ChronologyChildViewInterface) {
			ChronologyChildViewInterface cc = (ChronologyChildViewInterface) child;
			Rect position = cc.getPosition();
			int w = (int) (position.width() * ratio2px);
			int h = position.height();
			h = h == 0 ? LayoutParams.WRAP_CONTENT : h;
			RelativeLayout.LayoutParams p = null;
			ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
			if (layoutParams == null) {
				p = new RelativeLayout.LayoutParams(w, h);
			} else {
				// Preset params must be RelativeLayout.LayoutParams, or this cast throws.
				p = (RelativeLayout.LayoutParams) layoutParams;
				p.width = w;
				p.height = h;
			}
			p.leftMargin = (int)((offsetYear + position.left) * ratio2px)+offsetPX;
			p.topMargin = position.top;
			addView(child, p);
		} else {
			super.addView(child);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Removes only C_Text children and leaves other views in place; removeLayouts does the same
	 * for C_Layout.
	 */
	public void removeTexts() {
		int childCount = getChildCount();
		// iterate backwards so removals don't shift unvisited children
		for (int i = childCount - 1; i >= 0; i--) {
			View v = getChildAt(i);
			if(v instanceof C_Text){
				removeView(v);
			}
		}
		this.invalidate();
		this.requestLayout();
	}

	public void removeLayouts() {
		int childCount = getChildCount();
		// iterate backwards so removals don't shift unvisited children
		for (int i = childCount - 1; i >= 0; i--) {
			View v = getChildAt(i);
			if(v instanceof C_Layout){
				removeView(v);
			}
		}
		this.invalidate();
		this.requestLayout();
	}

	/**
	 * Only affects margins computed afterwards, in addView or setRatio2px; no relayout is
	 * requested here.
	 */
	public void setoffsetPX(int i) {
		offsetPX  = i;
	}

}
