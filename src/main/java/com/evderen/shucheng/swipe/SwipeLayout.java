/*
 * ViewDragHelper does the dragging. Its callback lets only the top child move, and only
 * horizontally, between minus the first child's width and zero. On release, or through open and
 * close, settle slides the top child to one end and records the state, while computeScroll drives
 * the animation frame by frame. The touch handlers feed each event to the helper, stop the parent
 * from scrolling during a sideways drag, and turn a short tap into either closing the row or an
 * item click.
 */
package com.evderen.shucheng.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * A list row whose top (last) child slides left to show the first child under it, as wide as that
 * child. A tap on a closed row clicks the row in its AdapterView; a tap on an open row closes it.
 */
public class SwipeLayout extends FrameLayout {

    public interface OnOpenListener {
        void onOpen(SwipeLayout layout);
    }

    private final ViewDragHelper dragHelper;
    private final int touchSlop;
    private float downX, downY;
    /**
     * settle sets this when a slide starts, not when it ends, so it already reads true while the
     * row is still opening.
     */
    private boolean open;
    private OnOpenListener openListener;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Dragging needs a second child to uncover; with one child, or an unmeasured first
                // child, the width is zero and nothing is captured.
                return child == getSurface() && getBottomWidth() > 0;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the surface between fully open and closed: with a 120 px bottom, a left of
                // -150 becomes -120 and a left of 30 becomes 0.
                return Math.max(-getBottomWidth(), Math.min(0, left));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getBottomWidth();
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                // A leftward fling opens the row and a rightward fling closes it. With no
                // velocity, the row opens past half the width, so with a 120 px bottom a release
                // at -70 opens and one at -50 closes.
                settle(xvel < 0 || (xvel == 0 && child.getLeft() < -getBottomWidth() / 2));
            }
        });
    }

    public void setOnOpenListener(OnOpenListener openListener) {
        this.openListener = openListener;
    }

    private View getSurface() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int getBottomWidth() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        settle(true);
    }

    public void close() {
        settle(false);
    }

    private void settle(boolean toOpen) {
        View surface = getSurface();
        if (surface == null) {
            return;
        }
        // Computed before the field changes, so the listener fires only on a closed-to-open change
        // and not when open is requested again.
        boolean opened = toOpen && !open;
        open = toOpen;
        // smoothSlideViewTo returns true while there is distance left; the invalidation makes
        // computeScroll run and continue the slide.
        if (dragHelper.smoothSlideViewTo(surface, toOpen ? -getBottomWidth() : 0, surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
        if (opened && openListener != null) {
            openListener.onOpen(this);
        }
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = getSurface();
        if (surface != null && open && getBottomWidth() > 0) {
            // A new layout puts the surface back at its laid-out place, so an open row is shifted
            // again: a surface at 0 with a 120 px bottom moves by -120.
            surface.offsetLeftAndRight(-getBottomWidth() - surface.getLeft());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The start point is also taken here because a child may consume ACTION_DOWN, and then
            // onTouchEvent never sees it.
            downX = ev.getX();
            downY = ev.getY();
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        dragHelper.processTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has moved sideways past the slop, the parent is asked not to
                // intercept, so a list does not scroll or take over the drag.
                if (Math.abs(ev.getX() - downX) > touchSlop && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Movement within the slop on both axes counts as a tap.
                if (Math.abs(ev.getX() - downX) <= touchSlop && Math.abs(ev.getY() - downY) <= touchSlop) {
                    if (open) {
                        close();
                    } else {
                        clickInAdapterView();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Because this view consumes its touches, the list's own item click would not happen; this
     * performs it for the row's position, skipping rows the list cannot place.
     */
    private void clickInAdapterView() {
        ViewParent parent = getParent();
        if (parent instanceof AdapterView) {
            AdapterView<?> view = (AdapterView<?>) parent;
            int position = view.getPositionForView(this);
            if (position != AdapterView.INVALID_POSITION) {
                view.performItemClick(this, position, view.getItemIdAtPosition(position));
            }
        }
    }
}
