/*
 * Pages through advertisement images inside a LinearLayout, using a ViewFlow from the evderen
 * library with a circle indicator. The constructors only store the activity and the time span.
 * initView must run before any other method, because it inflates the layout, binds an
 * AdViewFlowAdapter to the given list and assigns viewFlow and group. The timer methods then
 * forward to ViewFlow, and the indicator methods switch the indicator group's visibility.
 */
package com.evderen.shucheng.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evderen.library.widget.viewflow.CircleFlowIndicator;
import com.evderen.library.widget.viewflow.ViewFlow;
import com.evderen.shucheng.R;
import com.evderen.shucheng.entity.Json_Advertisement;
import com.evderen.shucheng.util.ImageLoadUtil;

import java.util.List;

/**
 * 滑动广告栏
 */
public class AdViewFlow extends LinearLayout {
    String TAG = "AdViewFlow";
    /**
     * Used as the context for inflating the layout and handed to the adapter for creating image
     * views.
     */
    private Activity context;
    private ViewFlow viewFlow;
    private View adViewFlow;

    private ViewHolder holder;
    private ImageLoadUtil mImageLoadUtil;
    private LinearLayout group;
    /**
     * Passed to ViewFlow.setTimeSpan in initView. It is 600 unless the two-argument constructor
     * supplies another value.
     */
    private long showTime = 600;

    public AdViewFlow(Activity context) {
        super(context);
        this.context = context;
    }

    public AdViewFlow(Activity context, long showTime) {
        super(context);
        this.context = context;
        this.showTime = showTime;
    }

    /**
     * Left empty, so a configuration change does not rebuild or rebind the flow.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
    }

    public void initView(List<Json_Advertisement> books) {
        mImageLoadUtil = new ImageLoadUtil(getContext());
        adViewFlow = LayoutInflater.from(context)
                .inflate(R.layout.ad_viewflow, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Fills this layout in both directions with the inflated flow.
        addView(adViewFlow, params);
        viewFlow = (ViewFlow) adViewFlow.findViewById(R.id.viewflow);
        group = (LinearLayout) adViewFlow.findViewById(R.id.ad_viewflow_indicate);
        AdViewFlowAdapter adapter = new AdViewFlowAdapter(context, books);
        viewFlow.setAdapter(adapter);
        viewFlow.setViewsCount(1);
        CircleFlowIndicator indic = (CircleFlowIndicator) adViewFlow
                .findViewById(R.id.viewflowindic);

        viewFlow.setFlowIndicator(indic);
        viewFlow.setTimeSpan(showTime);
        // The indicator group starts hidden, and only addIndicateDot makes it visible.
        group.setVisibility(GONE);
    }

    public void stopAutoFlowTimer() {
        // Throws if initView has not yet assigned viewFlow.
        viewFlow.stopAutoFlowTimer();
    }

    public void startAutoFlowTimer() {
        viewFlow.startAutoFlowTimer();
    }

    public void removeIndicateDot() {
        group.setVisibility(GONE);
    }

    public void addIndicateDot() {
        group.setVisibility(VISIBLE);
    }

    class AdViewFlowAdapter extends BaseAdapter {

        private Context mContext;
        private List<Json_Advertisement> books;

        public AdViewFlowAdapter(Context context,
                                 List<Json_Advertisement> books) {
            mContext = context;
            this.books = books;
        }

        public int getCount() {
            // One page per entry of the list given to initView; the adapter holds that same list
            // object.
            return books.size();
        }

        public Object getItem(int position) {
            // Returns the position itself rather than the advertisement.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // A single holder is shared by every getView call, so holder.v always points at the
            // view returned most recently.
            if (holder == null)
                holder = new ViewHolder();

            if (convertView == null) {
                holder.v = new ImageView(mContext);
            } else {
                holder.v = (ImageView) convertView;
            }
            Json_Advertisement ad = books.get(position);
            holder.v.setScaleType(ImageView.ScaleType.FIT_XY);
            // The default drawable is set as the background behind the image, and the same
            // resource id is also passed to display.
            holder.v.setBackgroundResource(R.drawable.phone_default_ad);
            mImageLoadUtil.display(holder.v, ad.getPImageUrl(),
                    R.drawable.phone_default_ad);
            return holder.v;
        }
    }

    class ViewHolder {
        ImageView v;
    }
}
