/*
 * Holds one child per adapter item, each a viewsCount-th of the width, side by side, and pages by
 * scrolling the whole view. reset rebuilds every child and returns to page 0 whenever the adapter
 * or its data changes. Drags scroll directly; on release, snapTo picks the nearest page, or the
 * next one after a fast fling, and animates there with a Scroller that computeScroll advances. The
 * handler turns pages on a timer while autoFlow is set, and the indicator follows each scroll
 * change and each page switch.
 */
package com.evderen.library.widget.viewflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * Pages of an adapter side by side, viewsCount of them across the width; a drag turns to the next
 * or previous page, and the auto-flow timer turns one page every time span (after the last, back to
 * the first). A FlowIndicator is told of scrolling and of each page switch.
 */
public class ViewFlow extends AdapterView<Adapter> {

    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    private Adapter adapter;
    /**
     * Kept at least 1 by setViewsCount, since widths are divided by it.
     */
    private int viewsCount = 1;
    /**
     * Index of the leftmost page shown, from 0 to the child count minus viewsCount.
     */
    private int current;
    private long timeSpan = 3000;
    private boolean autoFlow;
    private FlowIndicator indicator;
    private final Scroller scroller;
    private VelocityTracker velocity;
    private float lastX;
    private final int touchSlop;
    private boolean dragging;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }
    };

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (autoFlow && getChildCount() > 1) {
                // The last page that can start the view is childCount - viewsCount, so the modulo
                // wraps after it. For example, 5 children with viewsCount 2 allow starts 0 to 3,
                // and 3 wraps to 0.
                snapTo((current + 1) % (Math.max(0, getChildCount() - viewsCount) + 1));
            }
            if (autoFlow) {
                // Each message posts the next one, so the timer runs until autoFlow is cleared and
                // the queue emptied.
                sendEmptyMessageDelayed(0, timeSpan);
            }
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewsCount(int viewsCount) {
        this.viewsCount = Math.max(1, viewsCount);
        requestLayout();
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void startAutoFlowTimer() {
        autoFlow = true;
        // Removing first keeps repeated starts from stacking timers.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, timeSpan);
    }

    public void stopAutoFlowTimer() {
        autoFlow = false;
        handler.removeMessages(0);
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        indicator = flowIndicator;
        // Needs a non-null indicator, which is told at once which flow it follows.
        indicator.setViewFlow(this);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        reset();
    }

    private void reset() {
        // No child is reused: every view is created anew with a null convertView.
        removeAllViewsInLayout();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            addViewInLayout(adapter.getView(i, null, this), i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
        }
        current = 0;
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return getChildAt(current);
    }

    @Override
    public int getSelectedItemPosition() {
        return current;
    }

    @Override
    public void setSelection(int position) {
        // Jumps without animation and reports the switch; positions outside the children are
        // ignored.
        if (position >= 0 && position < getChildCount()) {
            current = position;
            scrollTo(position * pageWidth(), 0);
            switched();
        }
    }

    private int pageWidth() {
        // Integer division: width 1081 with viewsCount 2 gives 540 px pages, and the leftover
        // pixel is unused.
        return getWidth() / viewsCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth() / viewsCount;
        for (int i = 0; i < getChildCount(); i++) {
            // Each child is made exactly one page wide and the full height.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = (r - l) / viewsCount;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * w, 0, (i + 1) * w, b - t);
        }
        // After a size change, moves back onto the current page at its new width unless an
        // animation is running.
        if (changed && scroller.isFinished()) {
            scrollTo(current * w, 0);
        }
    }

    /**
     * Clamps the page, records it as current before scrolling, and animates for 2 ms per pixel
     * plus 1, at most 600 ms; the indicator hears of it only when the page changed.
     */
    private void snapTo(int page) {
        int max = Math.max(0, getChildCount() - viewsCount);
        page = Math.max(0, Math.min(max, page));
        boolean changed = page != current;
        current = page;
        int dx = page * pageWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(600, Math.abs(dx) * 2 + 1));
        invalidate();
        if (changed) {
            switched();
        }
    }

    private void switched() {
        if (indicator != null) {
            indicator.onSwitched(getChildAt(current), current);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame scrolls to the scroller's position and asks for another frame until the
            // animation ends.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        // The indicator gets every scroll change, from drags and animations alike.
        super.onScrollChanged(h, v, oldh, oldv);
        if (indicator != null) {
            indicator.onScrolled(h, v, oldh, oldv);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes the gesture from the children only after a horizontal move beyond the touch slop,
        // so taps still reach them.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - lastX) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        velocity.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // dx is positive when the finger moves left; the scroll stays between 0 and the
                // offset of the last page.
                int dx = (int) (lastX - ev.getX());
                lastX = ev.getX();
                int max = Math.max(0, (getChildCount() - viewsCount) * pageWidth());
                scrollTo(Math.max(0, Math.min(max, getScrollX() + dx)), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocity.computeCurrentVelocity(1000);
                float vx = velocity.getXVelocity();
                int w = Math.max(1, pageWidth());
                // Rounds to the nearest page: w = 360 and scrollX = 200 give (200 + 180) / 360 =
                // 1.
                int page = (getScrollX() + w / 2) / w;
                // A fling faster than 1000 px/s to the right goes back a page unless rounding
                // already went back; a fling to the left goes forward likewise. snapTo clamps the
                // result.
                if (vx > 1000 && page >= current) {
                    page = current - 1;
                } else if (vx < -1000 && page <= current) {
                    page = current + 1;
                }
                snapTo(page);
                // The tracker is released at the end of each gesture, and the next event obtains a
                // new one.
                velocity.recycle();
                velocity = null;
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending timer messages are dropped while detached; onAttachedToWindow restarts the timer
        // if autoFlow is still set.
        handler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoFlow) {
            startAutoFlowTimer();
        }
    }
}
