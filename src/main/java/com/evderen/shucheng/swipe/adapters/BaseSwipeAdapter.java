/*
 * getView inflates or reuses a row, then registers its SwipeLayout. Each layout gets the same
 * listener, which closes the other open layouts, and is recorded both in a set of the layouts seen
 * and in a map from list position to the layout now showing it. closeAllItems and clearPosition
 * use these records to close rows from outside.
 */
package com.evderen.shucheng.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evderen.shucheng.swipe.SwipeLayout;
import com.evderen.shucheng.swipe.interfaces.SwipeAdapterInterface;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * List adapter whose rows hold a SwipeLayout (found by getSwipeLayoutResourceId); one row is open
 * at a time. Subclasses make a row (generateView) and fill it (fillValues).
 */
public abstract class BaseSwipeAdapter extends BaseAdapter implements SwipeAdapterInterface {

    /**
     * Grows with each layout the adapter sees; only removeShownLayouts takes one out.
     */
    private final Set<SwipeLayout> shownLayouts = new HashSet<SwipeLayout>();
    private final Map<Integer, SwipeLayout> layoutAt = new HashMap<Integer, SwipeLayout>();

    private final SwipeLayout.OnOpenListener closeOthers = new SwipeLayout.OnOpenListener() {
        @Override
        public void onOpen(SwipeLayout layout) {
            for (SwipeLayout other : shownLayouts) {
                if (other != layout && other.isOpen()) {
                    other.close();
                }
            }
        }
    };

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
        }
        View swipe = v.findViewById(getSwipeLayoutResourceId(position));
        // A row without a view of that id, or with a view of another type, is filled but not
        // tracked.
        if (swipe instanceof SwipeLayout) {
            SwipeLayout layout = (SwipeLayout) swipe;
            layout.setOnOpenListener(closeOthers);
            shownLayouts.add(layout);
            // A recycled layout first leaves its old position, so each layout sits under at most
            // one position in the map.
            layoutAt.values().remove(layout);
            layoutAt.put(position, layout);
        }
        fillValues(position, v);
        return v;
    }

    public void closeAllItems() {
        for (SwipeLayout layout : shownLayouts) {
            if (layout.isOpen()) {
                layout.close();
            }
        }
    }

    public void removeShownLayouts(SwipeLayout layout) {
        shownLayouts.remove(layout);
    }

    /**
     * The row at this position goes away: its layout is closed for the row that takes its place.
     */
    public void clearPosition(int position) {
        SwipeLayout layout = layoutAt.remove(position);
        if (layout != null) {
            layout.close();
        }
    }
}
