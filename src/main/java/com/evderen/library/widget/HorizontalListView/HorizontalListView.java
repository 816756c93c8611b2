/*
 * Lays out one child per adapter item in a row, each as wide as it measures itself, and shifts
 * them all sideways by scrollX. fill builds the children when the data has changed, onMeasure
 * sizes them, onLayout places them and records contentWidth, and moveTo keeps scrolling within
 * that width. Touches reach the children first and then the gesture detector, which scrolls on a
 * drag and turns a confirmed tap into an item click on the child under it.
 */
package com.evderen.library.widget.HorizontalListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right that scrolls sideways by dragging; a tap on an item calls the item
 * click listener. It holds a view for every item (its lists are short tab strips).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private int scrollX;
    private int contentWidth;
    /**
     * Starts true so that the first measure builds the children before any data change is
     * reported.
     */
    private boolean dataChanged = true;
    private final GestureDetector gesture;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Children are rebuilt at the next measure, not here.
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true makes the detector report the down as handled, so
                // dispatchTouchEvent returns true and the rest of the gesture is delivered here.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx grows as the finger moves left, so the content follows the finger; for
                // example, a 20 px drag to the left takes scrollX from 0 to 20 and shifts the
                // children 20 px left.
                moveTo(scrollX + (int) dx);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Rect r = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(r);
                    if (r.contains((int) e.getX(), (int) e.getY())) {
                        // Child index equals adapter position because fill adds each item's view
                        // at its own index.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter starts at the left edge.
        scrollX = 0;
        observer.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Offers the child already at index i as the view to reuse; a different view returned by the
     * adapter replaces it at the same index.
     */
    private void fill() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View child = adapter.getView(i, old, this);
            if (child != old) {
                if (old != null) {
                    removeViewInLayout(old);
                }
                LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, i, lp, true);
            }
        }
        // Drops the children left over from a longer list.
        while (getChildCount() > count) {
            removeViewInLayout(getChildAt(getChildCount() - 1));
        }
        dataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dataChanged) {
            fill();
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Children get the exact height when this view has one; otherwise they get the available
        // height as an unbounded hint.
        int childHeightSpec = heightMode == MeasureSpec.EXACTLY ? heightMeasureSpec
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getLayoutParams().width;
            // A fixed layout width is used exactly; wrap_content and match_parent both measure
            // unbounded, so each child takes the width it wants.
            child.measure(w >= 0 ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : maxHeight;
        // The width comes from the parent's spec alone, not from the children.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are placed at their running x minus scrollX, and moveTo then re-clamps,
            // since the content or view width may have changed.
            child.layout(x - scrollX, 0, x - scrollX + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        contentWidth = x;
        moveTo(scrollX);
    }

    /**
     * Clamps x to between 0 and contentWidth minus the view width, then moves the children by the
     * difference instead of laying them out again. For example, with content 500 and width 300 the
     * limit is 200: a request for 250 becomes 200, and going from 150 to 200 offsets every child
     * by -50.
     */
    private void moveTo(int x) {
        int max = Math.max(0, contentWidth - getWidth());
        x = Math.max(0, Math.min(max, x));
        int d = scrollX - x;
        scrollX = x;
        if (d != 0) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetLeftAndRight(d);
            }
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // The non-short-circuit | lets the detector see every event, even when a child has handled
        // it.
        return gesture.onTouchEvent(ev) | handled;
    }
}
