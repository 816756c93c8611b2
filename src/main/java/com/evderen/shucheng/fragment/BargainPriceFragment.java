/*
 * Builds the special-price page as a stack of child fragments. onViewCreated sets the title, wires
 * the search button and then fills each container in a fixed order: a top ad chosen by device
 * type, a limited-time book list, an ad, a free-zone book list and a bottom ad. onResume asks both
 * book lists to redraw. onConfigurationChanged forwards the new configuration to the four lower
 * children before its own super call. The left title button moves MainActivity to position 1.
 */
package com.evderen.shucheng.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evderen.shucheng.R;
import com.evderen.shucheng.activity.MainActivity;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.util.DevicesUtil;
import com.evderen.shucheng.view.AdCoverFlow1;
import com.evderen.shucheng.view.AdCoverFlow12;
import com.evderen.shucheng.view.phone.SlideADForTopFragment;

/**
 * 类名：BargainPriceFragment
 * 描述：特价
 */
public class BargainPriceFragment extends BasePageFragment {

    private SlideADForTopFragment slideAdForTopPhone;//普通手机
    private AdCoverFlow1 adCoverFlow;//pad
    private BookSpecialViewFragment lowOrFree; //限时免费书
    private ADSpecialViewFragment todayBargainPriceAd; //今日图书广告
    private BookSpecialViewFragment freeZone; //免费专区
    private ADSpecialViewFragment adSpecialView; //广告模块

    static BargainPriceFragment newInstance() {
        BargainPriceFragment frag = new BargainPriceFragment();
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the page here. The child fragments are added in onViewCreated once the
        // container views exist.
        ViewGroup parentView = (ViewGroup) inflater.inflate(R.layout.fragment_bargain_price, null);
        return parentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title bar's middle button opens a new SearchFragment each time it is pressed.
        findViewById(view);
        initView();
    }

    private void findViewById(View parentView) {
        parentView.findViewById(R.id.bar_title_mid_ibtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFragment searchFragment = SearchFragment.newInstance();
                openFragment(searchFragment);
            }
        });
    }

    private void initView() {
        setTitle(R.string.low_free_price);
        // Tablets get an AdCoverFlow12 and phones get a SlideADForTopFragment. Both go into the
        // same price_adLayout container.
        if (DevicesUtil.isTablet(getActivity())){
            addAdvertising2();
        }else {
            addSlideTopAdvertisingForPhone();
        }
        // Each child goes into its own container, so the call order sets the order of adds, not
        // the on-screen layout.
        addLowOrFreeOfToday();
        addTodayBargainPriceAd();
        addFreeZone();
        addCenterOfPageAd();
    }

    //添加广告(二级)
    private void addAdvertising2() {
        AdCoverFlow12 adCoverFlow = new AdCoverFlow12();
        addFragment2self(R.id.price_adLayout, adCoverFlow);
    }
    //添加广告(二级)
    private void addSlideTopAdvertisingForPhone() {
        slideAdForTopPhone = new SlideADForTopFragment();
        addFragment2self(R.id.price_adLayout, slideAdForTopPhone);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Both lists are assigned in onViewCreated. The null checks keep onResume from failing if
        // it runs before they are set.
        if (lowOrFree != null) {
            lowOrFree.refreshUI();
        }
        if (freeZone != null) {
            freeZone.refreshUI();
        }
        // The auto-flow timer starts on resume and is stopped in onPause before super.onPause
        // runs.
        if (adCoverFlow != null) {
            adCoverFlow.startAutoFlowTimer();//设置时间
        }
    }

    @Override
    public void onPause() {
        if (adCoverFlow != null) {
            adCoverFlow.stopAutoFlow();
        }
        super.onPause();
    }

    //添加广告
    private void addAdvertising() {
        AdCoverFlow1 adCoverFlow = new AdCoverFlow1();
        addFragment2self(R.id.price_adLayout, adCoverFlow);
    }

    //限时免费
    private void addLowOrFreeOfToday() {
        // Tag 2 makes the child's title image take focus. It also makes the child's "all" button
        // open MoreBookFragment with tag 2.
        lowOrFree = BookSpecialViewFragment.newInstance(getActivity(), "10", "今日特价", R.drawable.low_free_today, 2);
        addFragment2self(R.id.price_sepcial_layout, lowOrFree);
    }

    //添加今日图书下面的整版广告
    private void addTodayBargainPriceAd() {
        // Passes -1 for both image arguments and the string "17". The bottom ad at
        // addCenterOfPageAd uses "18" in the same way.
        todayBargainPriceAd = ADSpecialViewFragment.newInstance(getActivity(), "广告", -1, -1, String.valueOf(17));
        addFragment2self(R.id.price_pageofcenter_ad_layout, todayBargainPriceAd);
    }

    private void addFreeZone() {
        // Tag 3 makes this child's "all" button open FreeZoneMoreBookFragment instead of
        // MoreBookFragment.
        freeZone = BookSpecialViewFragment.newInstance(getActivity(), "11", "免费专区", R.drawable.free_zone, 3);
        addFragment2self(R.id.price_free_layout, freeZone);
    }

    private void addCenterOfPageAd() {
        adSpecialView = ADSpecialViewFragment.newInstance(getActivity(), "广告", -1, -1, String.valueOf(18));
        addFragment2self(R.id.price_bottomAD_layout, adSpecialView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Each child recomputes how many items fit for the new orientation, so the forwarding
        // happens before this fragment's own super call.
        lowOrFree.onConfigurationChanged(newConfig);
        todayBargainPriceAd.onConfigurationChanged(newConfig);
        freeZone.onConfigurationChanged(newConfig);
        adSpecialView.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Switches the hosting MainActivity to position 1 when the left title button is pressed.
     */
    @Override
    protected void title_left_click() {
        ((MainActivity)getActivity()).setCurrentPosition(1);
    }
}
