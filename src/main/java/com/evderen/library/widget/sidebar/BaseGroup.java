/*
 * Lays out a left menu, a right menu and a content view drawn over them, and slides the content
 * sideways by a pixel offset so that one menu shows beside it. Touch events go first to a
 * GestureDetector: its scroll callback moves the offset directly, and its fling callback starts a
 * Scroller animation toward a resting point. On release, the offset snaps to the nearest resting
 * point. computeScroll copies the Scroller's position into the offset, and once the animation has
 * ended with no finger down it reports the resting state to the MenuBarInterface through the
 * Handler. Both menu widths start at zero, which pins the content, so the menu widths must be set
 * before sliding works.
 */
package com.evderen.library.widget.sidebar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class BaseGroup extends ViewGroup implements GestureDetector.OnGestureListener {
	MenuBarInterface barInterface;
	/**
	 * Horizontal content offset in pixels: a positive value reveals the left menu and a negative
	 * one the right menu; onLayout clamps it to rightMark..leftMark.
	 */
	private int postion;
	private View leftMenuView;
	private View rightMenuView;
	private View contentView;
	// 1: menus hidden, 2: left menu shown, 3: right menu shown
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (barInterface != null)
					barInterface.menuHide();
			} else if (msg.what == 2) {
				if (barInterface != null)
					barInterface.leftMenuOut();
			} else if (msg.what == 3) {
				if (barInterface != null)
					barInterface.rightMenuOut();
			}
		}
	};

	public interface MenuBarInterface {
		public void menuHide();

		public void leftMenuOut();

		public void rightMenuOut();
	}

	private int leftMark;
	/**
	 * Holds the right menu width negated, so a 240-pixel menu gives -240, and the right menu is
	 * open when the offset equals it.
	 */
	private int rightMark;
	private State state = State.CENTER;
	private int width;

	enum State {
		LEFT, RIGHT, CENTER;
		public boolean isLeft() {
			return this == LEFT;
		}

		public boolean isRight() {
			return this == RIGHT;
		}

		public boolean isCenter() {
			return this == CENTER;
		}
	}

	public BaseGroup(Context context, int width) {
		super(context);
		this.width = width;
		init(context);
	}

	public BaseGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BaseGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context){
		scroller = new Scroller(context);
		detector = new GestureDetector(this);
	}

	/** The width given to the constructor, or the view's own when built from a layout. */
	private int groupWidth() {
		return width > 0 ? width : getWidth();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int shift = groupWidth();
		// Only the menu on the uncovered side is laid over the view's bounds; the other is moved
		// one group width to the left, off screen, and at offset 0 the right menu takes the
		// bounds.
		if (postion > 0) {
			if (leftMenuView != null)
				leftMenuView.layout(l, t, r, b);
			if (rightMenuView != null)
				rightMenuView.layout(l - shift, t, r - shift, b);
		} else {
			if (rightMenuView != null)
				rightMenuView.layout(l, t, r, b);
			if (leftMenuView != null)
				leftMenuView.layout(l - shift, t, r - shift, b);
		}
		if (contentView != null) {
			// A drag can push the offset past a menu width, so it is clamped before the content is
			// placed; for example, with leftMark 300 an offset of 340 becomes 300.
			if (postion > leftMark) {
				postion = leftMark;
			} else if (postion < rightMark) {
				postion = rightMark;
			}
			// With a menu open, a drag past center stops at 0, so the other menu can be reached
			// only from CENTER.
			if (state.isLeft() && postion < 0) {
				postion = 0;
			} else if (state.isRight() && postion > 0) {
				postion = 0;
			}
			contentView.layout(postion + l, t, postion + r, b);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measureHeigth = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(measureWidth, measureHeigth);
		// A positive child size is measured exactly, MATCH_PARENT takes this view's size exactly,
		// and WRAP_CONTENT is capped by it; a size of 0 leaves a spec of 0, which is UNSPECIFIED
		// with size 0.
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			int widthSpec = 0;
			int heightSpec = 0;
			android.view.ViewGroup.LayoutParams params = v.getLayoutParams();
			if (params.width > 0) {
				widthSpec = MeasureSpec.makeMeasureSpec(params.width,
						MeasureSpec.EXACTLY);
			} else if (params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
				widthSpec = MeasureSpec.makeMeasureSpec(measureWidth,
						MeasureSpec.EXACTLY);
			} else if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
				widthSpec = MeasureSpec.makeMeasureSpec(measureWidth,
						MeasureSpec.AT_MOST);
			}
			if (params.height > 0) {
				heightSpec = MeasureSpec.makeMeasureSpec(params.height,
						MeasureSpec.EXACTLY);
			} else if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
				heightSpec = MeasureSpec.makeMeasureSpec(measureHeigth,
						MeasureSpec.EXACTLY);
			} else if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
				heightSpec = MeasureSpec.makeMeasureSpec(measureHeigth,
						MeasureSpec.AT_MOST);
			}
			v.measure(widthSpec, heightSpec);
		}
	}

	GestureDetector detector;

	public void acceptEvent(MotionEvent event) {
		// The detector runs first, so onScroll has already moved the offset, and onFling may
		// already have started a scroll, before the cases below act.
		detector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			userIn = true;
			click = true;
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
				requestLayout();
				invalidate();
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			click = false;
			requestLayout();
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			userIn = false;
			// The offset snaps only when no fling scroll is running. Past half a menu width opens
			// that menu, and anything else recenters; for example, with leftMark 300 an offset of
			// 160 exceeds 150 and opens the left menu.
			if (!scroller.computeScrollOffset()) {
				if (postion > leftMark / 2) {
					showLeftMenu();
				} else if (postion < rightMark / 2) {
					showRightMenu();
				} else {
					showCenter();
				}
			}
			// A tap without movement on the visible content closes an open menu. The content
			// starts at the offset when the left menu is open, and ends at groupWidth() plus the
			// negative offset when the right menu is open.
			int t = (int) event.getX();
			if (click
					&& ((state.isLeft() && t > postion) || (state.isRight()
							&& t < groupWidth() + postion))) {
				showCenter();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		acceptEvent(event);
		return true;
	}

	Scroller scroller;

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			postion = scroller.getCurrX();
			invalidate();
			requestLayout();
		} else {
			// After the animation ends with no finger down, the listener is told only when the
			// offset exactly matches the current state's resting point.
			if (!userIn) {
				if (state.isCenter() && postion == 0) {
					handler.sendEmptyMessage(1);
				} else if (state.isLeft() && postion == leftMark) {
					handler.sendEmptyMessage(2);
				} else if (state.isRight() && postion == rightMark) {
					handler.sendEmptyMessage(3);
				}
			}
		}
	}

	public void showCenter() {
		startScroll(postion, 0);
		state = State.CENTER;
	}

	public void showLeftMenu() {
		// The state changes only when a scroll starts, so at an offset already equal to leftMark
		// it keeps its previous value.
		if (startScroll(postion, leftMark)) {
			state = State.LEFT;
		}
	}

	public void showRightMenu() {
		if (startScroll(postion, rightMark)) {
			state = State.RIGHT;
		}
	}

	int duration = 500;

	public void setScrollDuration(int duration) {
		this.duration = duration;
	}

	private boolean startScroll(int start, int end) {
		// Returns false when the offset is already at the target; otherwise it replaces any
		// running animation with one from start to end lasting duration milliseconds.
		if (start - end != 0) {
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
				invalidate();
			}
			scroller.startScroll(start, 0, end - start, 0, duration);
			invalidate();
			return true;
		} else {
			return false;
		}
	}

	public void setLeftMenuWidth(int width) {
		leftMark = width;
	}

	public void setRightMenuWidth(int width) {
		rightMark = -width;
	}

	public void addViews(View leftMenuView, View rightMenuView, View contentView) {
		this.leftMenuView = leftMenuView;
		addView(this.leftMenuView, 0);
		this.rightMenuView = rightMenuView;
		addView(this.rightMenuView, 1);
		this.contentView = contentView;
		addView(this.contentView, 2);
	}

	public void setBarInterface(MenuBarInterface barInterface) {
		this.barInterface = barInterface;
	}

	private boolean userIn;
	private boolean click;

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// distanceX is the previous x minus the current x, so dragging right raises the offset;
		// the compound assignment truncates the result to int.
		postion -= distanceX;
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling more than threshold pixels leftward closes the left menu or opens the right one;
		// a fling rightward opens the left menu or closes the right one.
		if (e1.getX() - e2.getX() > threshold) {
			if (state.isLeft()) {
				showCenter();
			} else if (state.isCenter()) {
				showRightMenu();
			}
		} else if (e1.getX() - e2.getX() < -threshold) {
			if (state.isCenter()) {
				showLeftMenu();
			} else if (state.isRight()) {
				showCenter();
			}
		}
		return false;
	}

	private int threshold = 15;

	public void setScrollThreshold(int thresholdValue) {
		this.threshold = thresholdValue;
	}
}
