/*
 * Tracks each tab's tag, fragment class and arguments alongside the base host, and runs one
 * fragment transaction on every tab change. In that transaction the chosen tab's fragment is
 * created on first use, or attached if needed and shown, and every other visible tab fragment is
 * hidden. setup must run first, because onTabChanged uses the context, manager and container id it
 * stores. Changes made while the view is detached from its window skip the transaction and only
 * reach the listener.
 */
package com.evderen.shucheng.custom.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's tab host: support-v4's FragmentTabHost, except that changing tabs hides the old tab's
 * fragment and shows the new one instead of detaching it. A tab's view then survives the switch, and
 * with it the pages its host placed in it (BaseControlFragment adds its first page again whenever its
 * view is created).
 */
public class FixFragmentTabHost extends FragmentTabHost {

    private final List<Tab> tabs = new ArrayList<Tab>();
    private Context context;
    private FragmentManager manager;
    private int containerId;
    private OnTabChangeListener listener;
    private boolean attached;

    public FixFragmentTabHost(Context context) {
        super(context);
    }

    public FixFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup(context, manager, containerId);
        this.context = context;
        this.manager = manager;
        this.containerId = containerId;
    }

    /**
     * Recorded before super.addTab, so a switch made by that call already finds the tab.
     */
    @Override
    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabs.add(new Tab(tabSpec.getTag(), clss, args));
        super.addTab(tabSpec, clss, args);
    }

    /**
     * Kept rather than passed to super, so it is called after this class's own transaction.
     */
    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        listener = l;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        if (attached) {
            FragmentTransaction ft = manager.beginTransaction();
            for (Tab tab : tabs) {
                // The cached fragment is used first; otherwise the manager's fragment with the
                // tab's tag, which may already exist.
                Fragment f = tab.fragment != null ? tab.fragment : manager.findFragmentByTag(tab.tag);
                if (tab.tag.equals(tabId)) {
                    if (f == null) {
                        f = Fragment.instantiate(context, tab.clss.getName(), tab.args);
                        ft.add(containerId, f, tab.tag);
                    } else {
                        // A detached fragment has no view, so it is attached again before being
                        // shown.
                        if (f.isDetached()) {
                            ft.attach(f);
                        }
                        ft.show(f);
                    }
                } else if (f != null && !f.isHidden()) {
                    ft.hide(f);
                }
                // Caching the fragment found lets later switches skip the lookup.
                tab.fragment = f;
            }
            // commit only schedules the transaction, which runs later on the main thread.
            ft.commit();
        }
        // Reached even while detached.
        if (listener != null) {
            listener.onTabChanged(tabId);
        }
    }

    private static final class Tab {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        Fragment fragment;

        Tab(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }
}
