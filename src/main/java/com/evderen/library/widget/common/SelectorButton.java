/*
 * A Button whose background is built from two drawable resources, one shown while pressed and
 * enabled and the other in every other state.
 */
package com.evderen.library.widget.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class SelectorButton extends Button{

	public SelectorButton(Context context) {
		super(context);
	}
	public SelectorButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectorButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSelector(int defaultRes, int pressRes){
		setBackgroundDrawable(getSelector(defaultRes, pressRes));
	}

	/**
	 * StateListDrawable uses the first entry whose state set matches, so the pressed entry has to
	 * stay first; EMPTY_STATE_SET, added last, matches any state and catches the rest.
	 */
	public StateListDrawable getSelector(int defaultRes, int pressRes) {  

		StateListDrawable bg = new StateListDrawable();
		Drawable normal = getResources().getDrawable(defaultRes);  
		Drawable pressed = getResources().getDrawable(pressRes);   
		bg.addState(View.PRESSED_ENABLED_STATE_SET, pressed); 
		bg.addState(View.ENABLED_FOCUSED_STATE_SET, normal);   
		bg.addState(View.ENABLED_STATE_SET, normal);  
		bg.addState(View.FOCUSED_STATE_SET, normal);  
		bg.addState(View.EMPTY_STATE_SET, normal);  
		return bg;   
	}
}
