package com.evderen.shucheng.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evderen.shucheng.R;
import com.evderen.shucheng.activity.MainActivity;

import java.util.List;

/**
 * Pages of the guide. The start button of the last page records that the guide was seen (prefs
 * "fist_boot"/"isfirst", read by the splash) and leaves the guide, opening MainActivity when the
 * guide is the task's first screen (it came from the splash, which has finished).
 */
public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views;
    private Activity activity;

    public ViewPagerAdapter(List<View> views, Activity activity) {
        this.views = views;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        if (position == views.size() - 1) {
            View start = view.findViewById(R.id.guide_start_btn);
            if (start != null) {
                start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goHome();
                    }
                });
            }
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void goHome() {
        SharedPreferences.Editor editor = activity.getSharedPreferences("fist_boot", 0).edit();
        editor.putBoolean("isfirst", false);
        editor.commit();
        if (activity.isTaskRoot()) {
            activity.startActivity(new Intent(activity, MainActivity.class));
        }
        activity.finish();
    }
}
