/*
 * Shows a swipeable five-page introduction whose images come from the assets folder. The page set
 * depends on device type and, on tablets, on orientation; each builder adds four image pages
 * through addView, then inflates a final layout whose own WebView shows the fifth image, attaches
 * the list to a ViewPagerAdapter, and binds the circle indicator to the pager.
 */
package com.evderen.shucheng.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.adapter.ViewPagerAdapter;
import com.evderen.shucheng.util.DevicesUtil;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    private ViewPager vp;
    private List<View> views;
    private ViewPagerAdapter vpAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);
        // A tablet whose orientation is neither portrait nor landscape matches no branch, so no
        // pages or adapter are set up.
        if(DevicesUtil.isTablet(this)){
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                initVerticalViews();
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                initHorizontalViews();
            }
        }else{
            initPhoneViews();
        }
    }

    /**
     * Tablet portrait set, using the guide_pad_v images and the new_in_last layout for the last
     * page.
     */
    private void initVerticalViews(){
        LayoutInflater li = LayoutInflater.from(this);
        views = new ArrayList<View>();
        addView(views, "<img src='guide_pad_v01.jpg' width=100% height=100%/>");
        addView(views, "<img src='guide_pad_v02.jpg' width=100% height=100%/>");
        addView(views, "<img src='guide_pad_v03.jpg' width=100% height=100%/>");
        addView(views, "<img src='guide_pad_v04.jpg' width=100% height=100%/>");
        // Index 4 below is this inflated page, so it depends on exactly four addView calls coming
        // first.
        views.add(li.inflate(R.layout.new_in_last, null));
        WebView webView = (WebView) views.get(4).findViewById(R.id.guide_webview);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // The asset base URL lets the relative image name resolve inside the app's assets folder.
        webView.loadDataWithBaseURL("file:///android_asset/", "<img src='guide_pad_v05.jpg' width=100% height=100%/>", "text/html", "utf-8", null);
        vpAdapter = new ViewPagerAdapter(views, this);
        vp = (ViewPager) findViewById(R.id.viewpager);
        vp.setAdapter(vpAdapter);
        // Bound after setAdapter, since the indicator reads the page count from the pager's
        // adapter.
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.viewpager_indicator);
        indicator.setViewPager(vp);
    }

    /**
     * Same as initVerticalViews but with the landscape guide_pad_h images.
     */
    private void initHorizontalViews(){
        LayoutInflater li = LayoutInflater.from(this);
        views = new ArrayList<View>();
        addView(views, "<img src='guide_pad_h01.jpg' width=100% height=100%/>");
        addView(views, "<img src='guide_pad_h02.jpg' width=100% height=100%/>");
        addView(views, "<img src='guide_pad_h03.jpg' width=100% height=100%/>");
        addView(views, "<img src='guide_pad_h04.jpg' width=100% height=100%/>");
        views.add(li.inflate(R.layout.new_in_last, null));
        WebView webView = (WebView) views.get(4).findViewById(R.id.guide_webview);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.loadDataWithBaseURL("file:///android_asset/", "<img src='guide_pad_h05.jpg' width=100% height=100%/>", "text/html", "utf-8", null);
        vpAdapter = new ViewPagerAdapter(views, this);
        vp = (ViewPager) findViewById(R.id.viewpager);
        vp.setAdapter(vpAdapter);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.viewpager_indicator);
        indicator.setViewPager(vp);
    }

    /**
     * Phone set: guide_phone images and the new_in_last_phone layout, chosen regardless of
     * orientation.
     */
    private void initPhoneViews(){
        LayoutInflater li = LayoutInflater.from(this);
        views = new ArrayList<View>();

        addView(views, "<img src='guide_phone_01.jpg' width=100% height=100%/>");
        addView(views, "<img src='guide_phone_02.jpg' width=100% height=100%/>");
        addView(views, "<img src='guide_phone_03.jpg' width=100% height=100%/>");
        addView(views, "<img src='guide_phone_04.jpg' width=100% height=100%/>");
        // Inflated with a null parent, so the root element's layout attributes are not turned into
        // layout parameters here.
        views.add(li.inflate(R.layout.new_in_last_phone, null));
        WebView webView = (WebView) views.get(4).findViewById(R.id.guide_webview);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.loadDataWithBaseURL("file:///android_asset/", "<img src='guide_phone_05.jpg' width=100% height=100%/>", "text/html", "utf-8", null);

        vpAdapter = new ViewPagerAdapter(views, this);
        vp = (ViewPager) findViewById(R.id.viewpager);
        vp.setAdapter(vpAdapter);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.viewpager_indicator);
        indicator.setViewPager(vp);
    }

    /**
     * Builds one scroll-bar-free WebView page showing the given HTML against the assets base URL
     * and appends it to views.
     */
    private void addView(List<View> views, String html) {
        WebView webView = new WebView(this);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
        views.add(webView);
    }

}
