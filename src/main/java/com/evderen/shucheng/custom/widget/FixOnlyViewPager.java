/*
 * Pager whose touch interception catches exceptions thrown by the base pager.
 */
package com.evderen.shucheng.custom.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FixOnlyViewPager extends ViewPager {

    public FixOnlyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixOnlyViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        boolean onInterceptTouchEvent = false;
        try {
            // If the base check throws, the trace is printed and false is returned, so the pager
            // does not intercept that event.
            onInterceptTouchEvent = super.onInterceptTouchEvent(arg0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return onInterceptTouchEvent;
    }
}
