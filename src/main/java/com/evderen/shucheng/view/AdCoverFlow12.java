/*
 * Shows a looping strip of advertisement images and opens a matching screen when one is tapped,
 * using the advertisements of channel 10. onCreateView inflates the layout, finds the
 * FancyCoverFlow and installs a TopADAdapter over an empty list. onViewCreated then asks Lounger
 * for the data and logs each response. A non-empty answer fills ads, adCount and the adapter's
 * list, then starts the Handler timer, which advances the selection every four seconds. Clicks map
 * the endless position back to an entry of ads with a modulo and dispatch on its item and title
 * codes.
 */
package com.evderen.shucheng.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.Toaster;
import com.evderen.shucheng.activity.WebActivity;
import com.evderen.shucheng.custom.widget.FancyCoverFlow;
import com.evderen.shucheng.custom.widget.FancyCoverFlowAdapter;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.entity.Json_Advertisement;
import com.evderen.shucheng.entity.Result_Advertisement;
import com.evderen.shucheng.fragment.SpecialDetailFragment;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.fragment.base.SliceFragment;
import com.evderen.shucheng.fragment.phone.BookDetailFragment;
import com.evderen.shucheng.util.DevicesUtil;
import com.evderen.shucheng.util.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部广告栏
 */
public class AdCoverFlow12 extends SliceFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "AdCoverFlow";

    private int channel;

    private ViewGroup parentView;
    private FancyCoverFlow fancyCoverFlow;
    private TopADAdapter mTopADAdapter;
    /**
     * Refers to the list object from the last non-empty response and is read only by onItemClick;
     * the adapter holds its own list, which addItems fills.
     */
    private List<Json_Advertisement> ads;
    private boolean isAuto = true;
    /**
     * Time of the last scheduled or executed auto step, which mHandler uses to measure how long
     * the previous step took.
     */
    private long startTime;
    private int sign;
    /**
     * Kept equal to the size of ads. It is zero until a non-empty response arrives, and
     * onItemClick does nothing until then.
     */
    private int adCount;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout parameters are not applied here;
        // the fragment framework attaches the returned view.
        parentView = (ViewGroup) inflater.inflate(R.layout.view_ad_coverflow1, null);
        findViewById(parentView);
        // initView relies on fancyCoverFlow, which is assigned only by the line above.
        initView();
        return parentView;
    }


    public void initView() {
        // Begins with an empty list so the strip can render before data comes in; the count falls
        // back to 1 and one default image is drawn.
        mTopADAdapter = new TopADAdapter(new ArrayList<Json_Advertisement>());
        fancyCoverFlow.setAdapter(mTopADAdapter);
        fancyCoverFlow
                .setUnselectedAlpha(1);
        fancyCoverFlow
                .setUnselectedSaturation(0.0f);
        fancyCoverFlow
                .setUnselectedScale(0.5f);
        // A negative spacing makes the neighbouring covers overlap the centred one.
        fancyCoverFlow
                .setSpacing(-200);

        fancyCoverFlow
                .setMaxRotation(0);

        // The adapter reports Integer.MAX_VALUE items, so starting at a high position leaves room
        // to scroll backward. With four ads loaded, 2000 % 4 = 0, so the first ad is centred.
        fancyCoverFlow
                .setSelection(2000);
        fancyCoverFlow.setOnItemClickListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Requests channel 10, sent to the server as the string "10", before the base class
        // handles the view.
        loadData(10);
        super.onViewCreated(view, savedInstanceState);
    }

    public void loadData(int channel) {
        // The parameter shadows the channel field; concatenating it with an empty string produces
        // the text that the request takes.
        Lounger.getAdvertisement(getActivity(), channel+"", new Lounger.LoungerListener<Result_Advertisement>() {
            @Override
            public void onResponse(Result_Advertisement response) {
                // Logs the response at error level, including a null response, before it is
                // checked.
                Log.e("==============",String.valueOf(response));
                // A null response, a null list or an empty list changes nothing, so the default
                // image stays and no timer starts.
                if(response!=null&&response.datas!=null&&response.datas.size()>0) {
                    ads = response.datas;
                    adCount = response.datas.size();
                    // Appends the entries to the adapter's own list, updates its modulo count and
                    // redraws the strip before the first timed step is queued.
                    mTopADAdapter.addItems(response.datas);
                    startAutoFlowTimer();
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                // The error text is shown to the user after the listener's base handling runs.
                Toaster.show(error);
            }
        }, Result_Advertisement.class);
    }

    private void findViewById(View parentView) {
        fancyCoverFlow = (FancyCoverFlow) parentView.findViewById(R.id.fancyCoverFlow);
    }


    // Advances the cover flow every 4 seconds; only re-posts when the previous step was not early
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // onDestory clears fancyCoverFlow, so any later message is ignored without posting
            // another, which stops the loop.
            if (fancyCoverFlow != null) {
                long endTime = System.currentTimeMillis();
                long value = endTime - startTime;
                startTime = endTime;
                // Moves one position right with animation; the index keeps growing because the
                // count never wraps.
                fancyCoverFlow.setSelection(
                        fancyCoverFlow.getSelectedItemPosition() + 1, true);
                // Example: a message posted at t=0 that runs at t=4002 gives value 4002, so the
                // next step is queued. If the measured gap is 3999 ms or less, nothing is
                // re-posted and the loop waits for startAutoFlowTimer.
                if (value > 3999) {
                    mHandler.sendEmptyMessageDelayed(0, 4000);
                }
            }
        };
    };

    public void startAutoFlowTimer() {
        isAuto = true;
        // Sets the baseline for the first handleMessage, so the first measured gap spans the whole
        // 4000 ms delay and the chain continues.
        startTime = System.currentTimeMillis();
        mHandler.sendEmptyMessageDelayed(0, 4000);
    }

    public void stopAutoFlow() {
        isAuto = false;
        if (mHandler != null) {
            // Clears any queued step; code 0 is the only message ever posted, so auto stepping
            // halts until startAutoFlowTimer is called.
            mHandler.removeMessages(0);
        }
    }

    /**
     * Dereferences parentView, so it may only run after onCreateView. Clearing fancyCoverFlow also
     * makes the handler stop at its next message.
     */
    public void onDestory() {
        parentView.removeAllViews();
        parentView = null;
        fancyCoverFlow = null;
    }

    /**
     * Item view: a vertical LinearLayout that wraps a single centred 502 by 270 dp image,
     * stretched to fit with FIT_XY.
     */
    private static class CustomViewGroup extends LinearLayout {

        private ImageView imageView;

        private CustomViewGroup(Context context) {
            super(context);

            setOrientation(VERTICAL);

            imageView = new ImageView(context);
            LayoutParams params = new LayoutParams(
                    SCConfig.dip2px(502),
                    SCConfig.dip2px(270));
            params.gravity = Gravity.CENTER;
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setAdjustViewBounds(true);
            addView(imageView);
        }

        private ImageView getImageView() {
            // Sets the background to white on each call, so a reused view gets it back before its
            // next image is loaded.
            imageView.setBackgroundColor(Color.WHITE);
            return imageView;
        }

    }

    // /广告轮播Adapter
    private class TopADAdapter extends FancyCoverFlowAdapter {

        /**
         * The list passed in at construction and extended by addItems; it is separate from the
         * fragment's ads field.
         */
        private List<Json_Advertisement> ads;

        private ImageLoadUtil imageLoadUtil;
        /**
         * Divisor that maps endless positions to entries. It is 1 while the list is empty, so i %
         * count cannot divide by zero before data loads.
         */
        private int count;

        public TopADAdapter(List<Json_Advertisement> ads) {
            this.ads = ads;
            count = ads.size() > 0 ? ads.size() : 1;
            imageLoadUtil = new ImageLoadUtil(getActivity());

        }

        @Override
        public int getCount() {
            // Advertises an almost unlimited number of items; every position is folded back into
            // range with i % count.
            return Integer.MAX_VALUE;
        }

        @Override
        public Integer getItem(int i) {
            // Returns the folded index rather than an advertisement; for example, with 3 ads
            // position 2000 gives 2.
            return i % count;
        }

        @Override
        public long getItemId(int i) {
            return i % count;
        }

        public void addItems(List<Json_Advertisement> datas) {
            ads.addAll(datas);
            // The count switches from the fallback of 1 to the real list size, so positions map
            // onto the loaded entries.
            count = ads.size();
            notifyDataSetChanged();
        }

        public void addItem(Json_Advertisement ad) {
            ads.add(ad);
            count = ads.size();
            notifyDataSetChanged();
        }

        @Override
        public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
            CustomViewGroup view;

            // A reused view is cast directly, which assumes it was created as a CustomViewGroup in
            // the else branch.
            if (reuseableView != null) {
                view = (CustomViewGroup) reuseableView;
            } else {
                view = new CustomViewGroup(viewGroup.getContext());
                // The outer size matches the 502 by 270 dp inner image.
                view.setLayoutParams(new FancyCoverFlow.LayoutParams(
                        SCConfig.dip2px(502),
                        SCConfig.dip2px(270)));
            }
            int j = i % count;
            // While nothing is loaded, count is 1 and j is 0 but is not used; the bundled default
            // drawable is shown.
            if(ads.size()>0) {
                // Tablets use the L image URL and other devices the P image URL. Both are
                // requested at 251 by 135 dp, half the shown size.
                if (DevicesUtil.isTablet(getActivity())) {
                    imageLoadUtil.display(view.getImageView(), ads.get(j).getLImageUrl(), SCConfig.dip2px(251), SCConfig.dip2px(135));
                } else {
                    imageLoadUtil.display(view.getImageView(), ads.get(j).getPImageUrl(), SCConfig.dip2px(251), SCConfig.dip2px(135));
                }
            }else{
                view.getImageView().setImageResource(R.drawable.phone_default_ad);
            }

            return view;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // ads and adCount are set only by a non-empty response, so taps made before data arrives
        // do nothing.
        if (ads != null&&adCount!=0) {
            // Folds the endless position back to an entry; for example, position 2005 with 4 ads
            // gives index 1.
            int i = position%adCount;
            Json_Advertisement ad = ads.get(i);
            // An entry whose site URL matches this fixed address opens nothing.
            if ("http://shop.example".equals(ad.getSiteurl()))
                return;

            // Item code "3" starts WebActivity with the site URL under the extra key "URL".
            if (ad.getItems().equals("3")) {
                Intent intent = new Intent(getActivity(),
                        WebActivity.class);
                intent.putExtra("URL", ad.siteurl);
                getActivity().startActivity(intent);
            }
            if (ad.getItems().equals("6")) {// 广告栏点击进入对应类型栏目
                // When the title code is "3", the site URL is a book id. Long.valueOf throws
                // NumberFormatException if it is not a decimal long.
                if (ad.getTitle().equals("3")
                        && !"http://shop.example".equals(
                        ad.getSiteurl())
                        && ad.siteurl != null) {
                    BasePageFragment bookFragment = BookDetailFragment
                            .newInstance(Long.valueOf(
                                    ad.siteurl).longValue());
                    openFragment(bookFragment);
                }
                // When the title code is "10", the raw site URL is passed to
                // SpecialDetailFragment, with 0 as the second argument.
                if (ad.getTitle().equals("10")) {
                    SpecialDetailFragment fragment = SpecialDetailFragment
                            .newInstance(ad.siteurl, 0);
                    openFragment(fragment);
                }
            }
        }
    }

}
