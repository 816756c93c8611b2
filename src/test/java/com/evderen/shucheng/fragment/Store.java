package com.evderen.shucheng.fragment;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TabHost;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.Wait;
import com.evderen.shucheng.activity.MainActivity;
import com.evderen.shucheng.util.DevicesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Shared steps of the store tests, which run against stubs/server (bash stubs/server/run.sh): start
 * the app's MainActivity on its store page, turn to a tab, find the page shown and its views.
 */
final class Store {

    private Store() {
    }

    /** MainActivity as the app starts it; its store page shows the tab given (0 recommend … 5 paper). */
    static MainActivity open(int tab) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabs = (TabHost) main.findViewById(R.id.home_fragment_tabhost);
        tabs.setCurrentTab(tab);
        Wait.until(() -> false, 1);
        return main;
    }

    /**
     * Measures the device again as the app's start does: DevicesUtil keeps its first answer for the
     * whole process, which the tests share. A test with other qualifiers calls this first, and every
     * store test when it ends (settle).
     */
    static void deviceFromQualifiers() throws Exception {
        Field flag = DevicesUtil.class.getDeclaredField("flag");
        flag.setAccessible(true);
        flag.setInt(null, -1);
        SCConfig.setTablet(DevicesUtil.isTablet(RuntimeEnvironment.getApplication()));
        flag.setInt(null, -1);
    }

    /**
     * Ends a store test: lets the replies still on their way land in it rather than in the next
     * test, and measures the device again for the next test.
     */
    static void settle() throws Exception {
        Wait.until(() -> false, 1);
        deviceFromQualifiers();
    }

    /** The newest page of the class shown in the activity, waiting for it to be added. */
    static <T extends Fragment> T page(FragmentActivity a, Class<T> c) throws Exception {
        assertTrue(c.getSimpleName(), Wait.until(() -> visible(a, c) != null, 10));
        return visible(a, c);
    }

    /** The newest page of the class shown in the activity, or null. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T visible(FragmentActivity a, Class<T> c) {
        Fragment found = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f) && f.isVisible() && f.getView().isShown()) {
                found = f;
            }
        }
        return (T) found;
    }

    /** Waits until the condition holds, failing with the message if it does not within 10 s. */
    static void until(String message, java.util.function.BooleanSupplier condition) throws Exception {
        assertTrue(message, Wait.until(condition, 10));
    }

    /** A user's pull-up at the end of a pull-to-refresh list or grid: scrolled to its end, dragged up, let go. */
    static void pullUp(PullToRefreshAdapterViewBase<? extends AbsListView> ptr) throws Exception {
        AbsListView list = ptr.getRefreshableView();
        list.setSelection(list.getCount() - 1);
        Wait.until(() -> false, 1);
        long t = SystemClock.uptimeMillis();
        float x = ptr.getWidth() / 2f, y = ptr.getHeight() * 3 / 4f;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - i * ptr.getHeight() / 15f, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y - ptr.getHeight() * 2 / 3f, 0));
    }

    static <V extends View> List<V> views(View root, Class<V> c, Predicate<V> p) {
        List<V> out = new ArrayList<>();
        collect(root, c, p, out);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> void collect(View v, Class<V> c, Predicate<V> p, List<V> out) {
        if (c.isInstance(v) && p.test((V) v)) {
            out.add((V) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), c, p, out);
            }
        }
    }
}
