package com.evderen.shucheng.fragment;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps the tabs in a list and adds each tab's indicator over the
 * host's content; these shadows, which implement nothing, let the platform's TabHost and TabSpec
 * run instead, as on a device (indicators in the TabWidget, the host's content shown). Named for
 * all tests in robolectric.properties: given to some test classes only, they clash with the
 * default shadow in the tests run after them.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
