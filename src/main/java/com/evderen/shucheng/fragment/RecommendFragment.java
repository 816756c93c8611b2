/*
 * Builds the boutique recommendation page out of child fragments. onCreateView inflates a tablet
 * or phone layout, and onViewCreated then fills that layout's containers through addFragment2self:
 * an ad area (a cover flow on tablets, a sliding ad on phones), editors' picks, a centre ad, new
 * arrivals, special topics and a brand zone. onCreate passes SCConfig.USER to the base class's
 * lookAt. The title bar's left button switches MainActivity to position 1, and the right button
 * calls clickShoppingcart.
 */
package com.evderen.shucheng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.activity.MainActivity;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.fragment.phone.SlideADForTopFragment;
import com.evderen.shucheng.util.DevicesUtil;
import com.evderen.shucheng.view.AdCoverFlow1;

/**
 * 精品推荐
 */
public class RecommendFragment extends BasePageFragment {
    protected static final String TAG="RecommendFragment";

    /**
     * Gives the fragment an empty arguments bundle.
     */
    static RecommendFragment newInstance(){
        RecommendFragment frag=new RecommendFragment();
        Bundle args=new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View parentView;
        // Each layout must provide every container id that the add methods below use.
        if (DevicesUtil.isTablet(getActivity())) {
            parentView = inflater.inflate(R.layout.fragment_recommend_pad, null);
        }else{
            parentView=inflater.inflate(R.layout.fragment_recommend,null);
        }

        return parentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs after onCreateView has returned the view, so the containers exist
        // when the child fragments are added.
        findViewById(view);
        initView(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lookAt(SCConfig.USER);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void findViewById(View parentView) {


    }

    /**
     * The sections differ only in the fragment type, the arguments passed to its newInstance and
     * the container id; the order of the calls here is the order in which they are added.
     */
    private void initView(View view) {
        setTitle(R.string.boutique_recommend);
        // The tablet check is repeated here, so the ad fragment always matches the layout that
        // onCreateView chose.
        if (DevicesUtil.isTablet(getActivity())) {
            addAdvertising(view);
        }else{
            addSlideTopAdvertisingForPhone(view);
        }
        addEditorsRecommend(view);
        addCenterOfPageAd(view);
        addNewIssue(view);
        addSpecial(view);
        addBrandZone(view);
    }


    /**
     * 添加广告位
     */
    private void addAdvertising(View view) {
        AdCoverFlow1 adCoverFlow = new AdCoverFlow1();
        addFragment2self(R.id.adLayout, adCoverFlow);
    }

    /**
     *
     * for phone 创建滑动的广告页
     */
    private void addSlideTopAdvertisingForPhone(View view) {
        SlideADForTopFragment slideAdForTopPhone=new SlideADForTopFragment();
        addFragment2self(R.id.adLayout, slideAdForTopPhone);

    }

    /**
     * 添加编辑推荐
     */
    private void addEditorsRecommend(View view) {
        // The id string, title, drawable and final integer are passed on unchanged to
        // BookSpecialViewFragment.newInstance.
        BookSpecialViewFragment editorRecommend = BookSpecialViewFragment.newInstance(getActivity(), "6", "编辑推荐", R.drawable.editor_recommend, 0);
        addFragment2self(R.id.edit_recommend_layout, editorRecommend);
    }

    /**
     * 添加广告位
     *
     */
    private void addCenterOfPageAd(View view) {
        ADSpecialViewFragment pageOfCenter=ADSpecialViewFragment.newInstance(getActivity(),"广告",-1,-1,String.valueOf(16));
        addFragment2self(R.id.pageofcenter_ad_layout,pageOfCenter);
    }

    /**
     * 添加最新上架
     */
    private void addNewIssue(View view) {
        BookSpecialViewFragment recentlyNewBook=BookSpecialViewFragment.newInstance(getActivity(),"8","最新上架",R.drawable.recently_new_book,1);
        addFragment2self(R.id.newest_putaway_layout,recentlyNewBook);
    }

    /**
     * 创建专题页
     */
    private void addSpecial(View view) {
        // The special and brand sections pass null as the last argument, while the centre ad
        // passes the string "16".
        ADSpecialViewFragment specialView=ADSpecialViewFragment.newInstance(getActivity(),"专题",R.drawable.special,0,null);
        addFragment2self(R.id.special_layout,specialView);
    }

    /**
     * 品牌专区
     */
    private void addBrandZone(View view) {
        ADSpecialViewFragment brandView=ADSpecialViewFragment.newInstance(getActivity(),"品牌",R.drawable.brand,1,null);
        addFragment2self(R.id.brand_layout,brandView);
    }


    @Override
    protected void title_left_click() {
        ((MainActivity)getActivity()).setCurrentPosition(1);
    }

    @Override
    protected void title_right_click() {
        clickShoppingcart();
    }


}
