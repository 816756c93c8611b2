/*
 * Hosts six tab pages on the home screen, each backed by a Control fragment class managed by this
 * fragment's child fragment manager. findViews adds the tabs in the order of the tabs array and
 * selects the first one. On each tab change, a listener slides an indicator view under the chosen
 * tab. The indicator's position comes from the tab title's index in that array.
 */
package com.evderen.shucheng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.custom.widget.FixFragmentTabHost;
import com.evderen.shucheng.fragment.base.BaseMainFragment;

import java.util.Arrays;
import java.util.List;

/**
 * 主页包含TabHost的第一项精品推荐
 * <p/>
 * 子项的标题在{@link #tabs}中设置，其索引决定指示条的位置，
 * 对应的内容fragment在{@link #findViews(View)}中添加
 */
public class BoutiqueRecommendFragment extends BaseMainFragment {

    private static final String TAG = "BoutiqueRecommendFragment";

    /**
     * Each entry serves as both the tab id and the tab label. The array order must match the
     * addTab order, because the index positions the indicator.
     */
    private static final String tabs[] = {"推荐", "排行", "特价", "类别", "年表", "纸书"};

    private View indicator;

    public static BoutiqueRecommendFragment newInstance() {
        BoutiqueRecommendFragment fragment = new BoutiqueRecommendFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_boutique_recommend, null);
        findViews(view);
        return view;
    }

    private void findViews(View root) {
        indicator = root.findViewById(R.id.bottom_bar_bottom_line_indicator);

        final List<String> list = Arrays.asList(tabs);

        FixFragmentTabHost tabHost = (FixFragmentTabHost) root.findViewById(R.id.home_fragment_tabhost);
        // Uses the child fragment manager, so each tab's fragment is nested inside this one and is
        // shown in realtabcontent.
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
        tabHost.addTab(tabHost.newTabSpec(tabs[0]).setIndicator(getTabView(tabs[0])), ControlRecommendFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabs[1]).setIndicator(getTabView(tabs[1])), ControlRankFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabs[2]).setIndicator(getTabView(tabs[2])), ControlBargainPriceFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabs[3]).setIndicator(getTabView(tabs[3])), ControlCategoryFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabs[4]).setIndicator(getTabView(tabs[4])), ControlChronologyFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabs[5]).setIndicator(getTabView(tabs[5])), ControlPaperBookFragment.class, null);
        // Opens on the first tab. The indicator is not moved here, so it stays wherever the layout
        // places it.
        tabHost.setCurrentTab(0);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {

                // The tab id is the tab title, so indexOf returns that title's position in tabs.
                // For example, the third tab gives index 2, and with a 120 px indicator it moves
                // to x = 240.
                int index = list.indexOf(tabId);
                indicator.animate().x(indicator.getWidth() * index);
            }
        });
    }

    //设置TABHOST的显示样式
    private View getTabView(String name) {
        TextView view = new TextView(getActivity());
        view.setGravity(Gravity.CENTER);
        view.setText(name);
        view.setBackgroundColor(getResources().getColor(R.color.black));
        // A color state list lets the text color change with the tab's state, while the background
        // stays black.
        view.setTextColor(getResources().getColorStateList(R.color.book_city_home_bottom_indicator_color));

        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        return view;
    }

}
