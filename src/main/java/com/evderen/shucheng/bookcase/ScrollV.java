package com.evderen.shucheng.bookcase;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView subclass that adds no behaviour; its three constructors pass straight to
 * ScrollView's, so it can be inflated from layout XML or built in code.
 */
public class ScrollV extends ScrollView{

	public ScrollV(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollV(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollV(Context context) {
		super(context);
	}
}
