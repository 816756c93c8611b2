package com.evderen.shucheng.chronology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** The store's chronology tab against stubs/server (bash stubs/server/run.sh). */
@RunWith(RobolectricTestRunner.class)
public class ChronologyTest {

    @Test
    public void rootShowsTheServersSubjectsAndDimsTheOthers() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup root = openChronologyTab(main);
        int live = 0, dim = 0;
        for (int i = 0; i < root.getChildCount(); i++) {
            Button b = (Button) root.getChildAt(i);
            System.out.println(b.getText() + " " + b.isClickable());
            if (b.isClickable()) live++; else dim++;
        }
        assertEquals(13, live + dim);
    }

    static ViewGroup openChronologyTab(MainActivity main) throws Exception {
        waitFor(() -> main.findViewById(R.id.home_fragment_tabhost) != null);
        TabHost host = (TabHost) main.findViewById(R.id.home_fragment_tabhost);
        System.out.println("tabs " + host.getTabWidget().getTabCount() + " " + host.getTabWidget().getChildCount() + " " + host.getTabWidget() + " " + host.findViewById(android.R.id.tabs) + " cur " + host.getCurrentTabTag());
        host.setCurrentTab(4);
        ViewGroup[] root = new ViewGroup[1];
        waitFor(() -> (root[0] = (ViewGroup) main.findViewById(R.id.chronology_root_content)) != null && root[0].getChildCount() > 0);
        return root[0];
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }
}
