package com.evderen.shucheng.fragment;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps the tabs in a list and adds each tab's indicator over the
 * host's content; these shadows, which implement nothing, let the platform's TabHost and TabSpec
 * run instead, as on a device (indicators in the TabWidget, the host's content shown).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
