package com.evderen.shucheng.fragment;

import android.support.v4.app.Fragment;
import com.evderen.shucheng.activity.MainActivity;
import com.evderen.shucheng.Wait;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StoreScratchTest {
    @Test
    public void scratch() throws Exception {
        MainActivity main = Store.open(0);
        Wait.until(() -> false, 5);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            System.out.println("ACT " + f + " visible=" + f.isVisible() + " hidden=" + f.isHidden());
            for (Fragment c : f.getChildFragmentManager().getFragments()) System.out.println("   CHILD " + c + " visible=" + c.isVisible());
        }
        RecommendFragment r = Store.page(main, RecommendFragment.class);
        dump(r.getView(), "");
    }
    static void dump(android.view.View v, String ind) {
        String s = ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight();
        if (v instanceof android.widget.TextView) s += " '" + ((android.widget.TextView) v).getText() + "'";
        if (v instanceof android.widget.AdapterView && ((android.widget.AdapterView) v).getAdapter()!=null) s += " count=" + ((android.widget.AdapterView) v).getAdapter().getCount();
        System.out.println(s);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
