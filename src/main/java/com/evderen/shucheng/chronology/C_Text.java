/*
 * A text view placed on the timeline by an externally set position rect; it ignores scaling and
 * copies its laid-out width into its layout params after each layout.
 */
package com.evderen.shucheng.chronology;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class C_Text extends TextView implements ChronologyChildViewInterface {
	
	/**
	 * Null until setPosition is called, and getPosition returns it as is.
	 */
	Rect rect;
	
	@Override
	public Rect getPosition() {
		return rect;
	}
	
	public void setPosition(Rect rect) {
		this.rect = rect;
	}

	public C_Text(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public C_Text(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public C_Text(Context context) {
		super(context);
	}

	@Override
	public void setScale(float scale) {
		
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Keeps the layout params width equal to the width just laid out.
		getLayoutParams().width = right - left;
	}
}
