/*
 * A main-thread Handler drives the page turns. schedule posts message 0 after interval; handling
 * it turns one page and posts the next, as long as running is true. Only message 0 is used, so
 * removing it before each post keeps at most one pending. Detaching removes the pending message
 * but leaves running set, so attaching again resumes.
 */
package com.evderen.shucheng.custom.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that turns to the next page every interval once startAutoScroll is called; with cycle
 * set, it goes back to the first page after the last. It pauses while off the window.
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval = 1500;
    private boolean cycle = true;
    private boolean running;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (running) {
                scrollOnce();
                schedule();
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A new interval takes effect at the next schedule; a message already waiting keeps its old
     * delay.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void startAutoScroll() {
        running = true;
        schedule();
    }

    private void schedule() {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, interval);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        // With no adapter or only one page there is nothing to turn, but handleMessage still
        // schedules the next try.
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next < adapter.getCount()) {
            setCurrentItem(next, true);
        } else if (cycle) {
            // Jumps back without animation; with three pages the order is 0, 1, 2, 0. With cycle
            // false the pager stays on the last page while the timer keeps firing.
            setCurrentItem(0, false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            schedule();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(0);
        super.onDetachedFromWindow();
    }
}
