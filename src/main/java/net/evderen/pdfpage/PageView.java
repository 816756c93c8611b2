/*
 * Base ImageView for pages that share a static screen size. onRebound works out how far to move
 * the view: a page smaller than the screen is centred, and a larger one is moved until it covers
 * that side again. Rebound applies the move with a 300 ms animation and then calls the bound hook,
 * which subclasses override.
 */
package net.evderen.pdfpage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public abstract class PageView extends ImageView {
	protected static int screenWidth;
	protected static int screenHeight;
	private final static String tag="PageView";

	public PageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PageView(Context context) {
		super(context);
	}

	public void onRebound() {
		int dy = 0;
		int dx = 0;
		if (getHeight() < screenHeight) {
			// For example, a screen height of 1920, a height of 1000 and a top of 100 give dy =
			// 460 - 100 = 360, which centres the page.
			dy = (screenHeight - getHeight()) / 2 - getTop();
		}
		if (getWidth() < screenWidth) {
			dx = (screenWidth - getWidth()) / 2 - getLeft();
		}
		// When the page is at least screen height, a top above 0 and a bottom short of the screen
		// cannot occur together, so only one of these branches sets dy.
		if (getHeight() >= screenHeight) {
			if (getTop() > 0) {
				dy = -getTop();
			}
			if (getBottom() < screenHeight) {
				dy = screenHeight - getBottom();
			}
		}
		if (getWidth() >= screenWidth) {
			if (getLeft() > 0) {
				dx = -getLeft();
			}
			if (getRight() < screenWidth) {
				dx = screenWidth - getRight();
			}
		}
		Rebound(dx, dy);
	}

	protected void bound() {
	}

	public void Rebound(int dx, int dy) {
		Log.e(tag, dx+"  "+dy);
		// The bounds move by (dx, dy) at once; the animation runs from the old place, the offset
		// (-dx, -dy), back to zero over 300 ms.
		layout(getLeft() + dx, getTop() + dy, getRight() + dx, getBottom() + dy);
		TranslateAnimation trans = new TranslateAnimation(-dx, 0, -dy, 0);
		trans.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				requestLayout();
				invalidate();
				// bound runs only after the animation ends, so a subclass sees the final bounds.
				bound();
			}
		});
		trans.setInterpolator(new AccelerateInterpolator());
		trans.setDuration(300);
		this.setAnimation(trans);
		trans.start();
		requestLayout();
		invalidate();
	}

	/**
	 * Moves the turn position toward the touch point. forward selects how closely it follows.
	 */
	public abstract void changeView(int x, int y, boolean forward);
}
