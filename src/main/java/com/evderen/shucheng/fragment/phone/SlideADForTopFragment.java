/*
 * Shows a self-scrolling carousel of top advertisements and acts on a tapped ad. onViewCreated
 * finds the pager, sets it to cycle every 3 seconds and starts scrolling, then requests the ads
 * with position 5; the adapter is attached only when the response arrives. Taps come back through
 * the ADForTop.ADClickListener callback and are dispatched by the ad's item and title codes to a
 * web page, a book detail or a special topic.
 */
package com.evderen.shucheng.fragment.phone;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evderen.shucheng.R;
import com.evderen.shucheng.Toaster;
import com.evderen.shucheng.activity.WebActivity;
import com.evderen.shucheng.adapter.TopADAdapter;
import com.evderen.shucheng.custom.widget.AutoScrollViewPager;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.entity.Json_Advertisement;
import com.evderen.shucheng.entity.ResultBase;
import com.evderen.shucheng.entity.Result_Advertisement;
import com.evderen.shucheng.fragment.SpecialDetailFragment;
import com.evderen.shucheng.fragment.base.SliceFragment;
import com.evderen.shucheng.view.phone.ADForTop;

import java.util.List;

public class SlideADForTopFragment extends SliceFragment implements ADForTop.ADClickListener {

    protected static final String TAG = "SlideADForTop";

    /**
     * Keeps the last loaded ad list across requests, so a null response rebuilds the adapter from
     * the previous list if one was loaded.
     */
    List<? extends ResultBase> result = null;

    private AutoScrollViewPager mViewPager;
    private TopADAdapter mAdapter;

    public void initPhoneTopAdvertisingData(int position) {

        // The int position is sent as a string; for example 5 becomes "5".
        Lounger.getAdvertisement(getActivity(), position + "", new Lounger.LoungerListener<Result_Advertisement>() {
            @Override
            public void onResponse(Result_Advertisement response) {
                if (response != null) {
                    result = (List) response.datas;
                }
                if (result != null) {
                    // A new adapter is built for each load that yields a list, and it receives
                    // this fragment as its click listener.
                    mAdapter = new TopADAdapter(getActivity(), result, SlideADForTopFragment.this);
                    mViewPager.setAdapter(mAdapter);
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                Toaster.show(error);
            }
        }, Result_Advertisement.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.phone_fragment_top_ad_view, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViewById(view);

        // Scrolling is configured and started before any adapter exists; pages appear once the ad
        // response sets one.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setInterval(3000L);
        mViewPager.setCycle(true);
        mViewPager.startAutoScroll();

        initPhoneTopAdvertisingData(5);
    }

    private void findViewById(View mHeadView) {
        mViewPager = (AutoScrollViewPager) mHeadView.findViewById(R.id.fragment_view_pager);
    }

    @Override
    public void onClick(Json_Advertisement advertisemen) {
        clickAd(advertisemen);
    }

    private void clickAd(Json_Advertisement ad) {
        // Ads without an item code are ignored; the item code is compared as a string.
        if (ad == null || ad.getItems() == null) return;

        if (ad.getItems().equals("3")) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            // The site URL is passed under the URL extra for WebActivity to read.
            intent.putExtra("URL", ad.getSiteurl());
            getActivity().startActivity(intent);
        }

        if (ad.getItems().equals("6")) {

            if (ad.getTitle().equals("3")) {
                // 加载书籍详情
                try {
                    // The site URL field carries the book id here; a value that does not parse as
                    // a long is swallowed and nothing opens.
                    BookDetailFragment bookFragment = BookDetailFragment.newInstance(Long.parseLong(ad.getSiteurl()));
                    openFragment(bookFragment);
                } catch (Exception e) {

                }
            }

            if (ad.getTitle().equals("10")) {
                // 专题
                SpecialDetailFragment fragment = SpecialDetailFragment.newInstance(ad.getSiteurl(), 0);
                openFragment(fragment);
            }
        }

    }
}
