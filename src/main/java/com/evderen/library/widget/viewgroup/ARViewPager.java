/*
 * Passes each touch to the current page's view before the pager handles it, and reports single and
 * double taps to a delegate once one is set. Whenever a page view is found, interception is
 * forced, so every event reaches onTouchEvent. That method feeds the gesture detector, forwards
 * the event to the page, and lets the pager scroll only for WebView pages or pages that declined
 * the down event.
 */
package com.evderen.library.widget.viewgroup;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

public class ARViewPager extends ViewPager implements GestureDetector.OnGestureListener{
	final static String TAG = ARViewPager.class.getSimpleName();
	public ARViewPager(Context context) {
		super(context);
	}

	public ARViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Set on each down event from whether the page view consumed it; later events of that gesture
	 * go to the page only while it is true.
	 */
	boolean isUse = false;

	private GestureDetector gestureScanner;

	public interface ARViewPagerTouchDelegate {
		void singleTap();
		void doubleTap();
	}

	public ARViewPagerTouchDelegate mTouchDelegate;

	/**
	 * Also builds the gesture detector; until this runs, onTouchEvent skips gesture detection.
	 */
	public void setTouchDelegate(ARViewPagerTouchDelegate delegate){
		mTouchDelegate = delegate;
		initGestureDetector();
	}

	public void initGestureDetector(){
		gestureScanner = new GestureDetector(this);
		gestureScanner.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mTouchDelegate != null)
					mTouchDelegate.singleTap();
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mTouchDelegate != null)
					mTouchDelegate.doubleTap();
				return false;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (gestureScanner != null)
			gestureScanner.onTouchEvent(ev);

		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN: {
				isUse = controlSubView(ev);
			}break;
			default:{
				// Returning true hides the event from the pager, so a page that consumed the down
				// blocks swiping unless it is a WebView.
				if (isUse) {
					controlSubView(ev);
					boolean viewflag = isWebView();
					if(!viewflag){
						return true;
					}
				}
			}break;
		}
		return super.onTouchEvent(ev);

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result;
		if(getCurView()==null)
			result = super.onInterceptTouchEvent(ev);
		else {
			// The super call still runs so the pager sees the event, but its answer is ignored.
			super.onInterceptTouchEvent(ev);
			result =  true;
		}
		return result;
	}

	public boolean controlSubView(MotionEvent ev){
		View touchView = getCurView();

		if (touchView != null) {
			return touchView.onTouchEvent(ev);
		}else{
			return false;
		}
	}

	public boolean isWebView(){
		boolean flag = false;
		View v = getCurView();
		if(v != null && v instanceof WebView){
			flag = true;
		}
		return flag;
	}

	public View getCurView(){
		// Finds a descendant whose id equals the page index, e.g. item 2 needs a view with id 2;
		// null gives plain pager behaviour.
		View touchView = findViewById(getCurrentItem());
		return touchView;
	}

	/**
	 * These plain gesture callbacks return false or do nothing; only the double-tap listener
	 * reaches the delegate.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
