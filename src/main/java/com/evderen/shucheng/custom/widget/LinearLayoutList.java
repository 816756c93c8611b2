/*
 * Vertical list that builds every adapter item up front instead of recycling them, with optional
 * dividers and click forwarding to an AdapterView listener.
 */
package com.evderen.shucheng.custom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;

public class LinearLayoutList extends LinearLayout {

    private BaseAdapter mAdapter;
    private AdapterView.OnItemClickListener l;
    private boolean hasDivider;
    /**
     * -1 means no color has been chosen; the first divider then loads the divider color resource
     * and keeps it.
     */
    private int dividerColor = -1;
    private int dividerHeight = SCConfig.dip2px(1);
    private static final String TAG = "LinearLayoutList";

    public LinearLayoutList(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LinearLayoutList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public LinearLayoutList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    /**
     * Replaces all child views with the adapter's item views, optionally separated by dividers.
     */
    public void setAdapter(BaseAdapter adapter) {
        removeAllViews();

        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View v = adapter.getView(i, null, this);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            addView(v, params);

            // Dividers go only between items: three items give item, divider, item, divider, item.
            // hasDivider and the divider color are read here, so set them before setAdapter.
            if (hasDivider && i < count - 1) {
                addDivider();
            }

            // The tag holds the item index. Dividers get no tag or listener, so they never reach
            // the click listener.
            v.setTag(i);
            v.setOnClickListener(clickListener);
        }


    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (l != null) {
                // The parent is passed as null; position and id are both the item index.
                l.onItemClick(null, v, (Integer) v.getTag(),
                        (Integer) v.getTag());
            }
        }
    };

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        this.l = l;
    }

    public void hasDivider(boolean hasDivider) {
        this.hasDivider = hasDivider;
    }

    public void setDividerColor(int color) {
        dividerColor = color;
    }

    private void addDivider() {
        View divider = new View(getContext());
        if (dividerColor == -1) {
            dividerColor = getContext().getResources().getColor(R.color.divider);
        }
        divider.setBackgroundColor(dividerColor);
        // Divider height is 1 dp converted to pixels.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                dividerHeight);
        addView(divider, params);
    }

}
