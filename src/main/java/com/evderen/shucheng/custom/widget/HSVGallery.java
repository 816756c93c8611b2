/*
 * Horizontal row built once from an adapter, reporting taps with the tapped view and its position.
 */
package com.evderen.shucheng.custom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class HSVGallery extends LinearLayout {
    private Context context;
    private HSVGalleryOnItemClickListener itemClickListener;
    public interface HSVGalleryOnItemClickListener {
        /**
         *
         * @param parent : The HSVGallery.
         * @param view : The item view that was clicked.
         * @param index : The index of the item in the HSVGallery.
         */
        void onItemClick(View parent, View view, int index);
    };

    public void setHSVGalleryOnItemClickListener(
            HSVGalleryOnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public HSVGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Each item view is created with no recycled view and no parent and gets 10 pixels of side
     * padding. Its index is stored as its tag and read back on tap. The listener is looked up at
     * tap time, so it may be set before or after setAdapter.
     */
    public void setAdapter(BaseAdapter adapter) {
        setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < adapter.getCount(); i++) {
            final View view = adapter.getView(i, null, null);
            view.setPadding(10, 0, 10, 0);
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(HSVGallery.this, view,
                                (Integer) view.getTag());
                    }
                }
            });
            addView(view, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

}
