/*
 * Shows a list of three start pages and lets the user pick one as the default start page, marked
 * with a hook image. The adapter's constructor loads the saved position from the "switchInfo"
 * preferences, defaulting to 2 (the third entry). Each tap only moves the mark. The choice is
 * written out in onPause, both to the preferences and to SCConfig.SETTINGS.
 */
package com.evderen.shucheng.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.Settings;

/**
 * 设置启动页
 */
public class SettingStartingUpPageFragment extends Fragment{

    protected static final String TAG = "SettingStartingUpPageFragment";
    private String[] items;
    private ListView mListView;
    private RelativeLayout titleRow;
    /**
     * Index of the checked row. The adapter constructor sets it from preferences, a row click
     * changes it, and onPause saves it; it also indexes items and BootPage.values().
     */
    private int selectPosition;
    private StartingUpPageAdapter startingUpPageAdapter;


    public static SettingStartingUpPageFragment newInstance(){
        SettingStartingUpPageFragment fragment = new SettingStartingUpPageFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the social-account binding layout; only its list view and title row are looked
        // up, and the title row is hidden in initView.
        View parentView = inflater.inflate(R.layout.fragment_binding_social_account, null);
        findViewById(parentView);

        return parentView;
    }

    private void findViewById(View parentView) {
        mListView = (ListView) parentView.findViewById(R.id.fragment_binding_social_listview);
        titleRow = (RelativeLayout) parentView.findViewById(R.id.title_row);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs first, so items is filled before the adapter is attached and before
        // getCount or onPause index into it.
        initData();
        initView();
    }

    private void initView() {
        // 隐藏布局：
        titleRow.setVisibility(View.GONE);
        // Creating the adapter overwrites selectPosition with the stored value, so this must
        // happen before any click is handled.
        startingUpPageAdapter = new StartingUpPageAdapter();
        mListView.setAdapter(startingUpPageAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the in-memory choice changes here. notifyDataSetChanged redraws the rows so
                // getView moves the hook; nothing is persisted until onPause.
                selectPosition = position;
                startingUpPageAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        items= new String[]{getResources().getString(R.string.oneself_center), getResources().getString(R.string.my_bookcase),getResources().getString(R.string.Online_bookstore)};

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // 保存本地信息：使用SharedPreferences保存到本地
        SharedPreferences settings = getActivity().getSharedPreferences("switchInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // The position and its label are stored side by side; e.g. position 1 stores the
        // my_bookcase string as the name.
        editor.putInt("start_default_page_position", selectPosition);
        editor.putString("start_default_page_name", items[selectPosition]);

        // commit writes synchronously, so the preference is on disk before the fragment finishes
        // pausing.
        editor.commit();
        // MainActivity opens the page of SETTINGS' boot page (positions in BootPage order).
        SCConfig.SETTINGS.setBootPage(Settings.BootPage.values()[selectPosition]);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private class StartingUpPageAdapter extends BaseAdapter {

        public StartingUpPageAdapter() {
            SharedPreferences sp = getActivity().getSharedPreferences("switchInfo", Context.MODE_PRIVATE);
            // Before anything is saved, the key is absent and 2 is returned, so the third row is
            // checked.
            int defaultPageType = sp.getInt("start_default_page_position", 2); // 第二个参数： 默认都是第三个在线书店。
            selectPosition = defaultPageType;
        }


        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            // The row index itself serves as the item; callers get an Integer, not the label.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;

            // Recycled rows are reused. The mark's visibility is therefore set on both branches
            // below, so a recycled row that once held the hook does not keep showing it.
            if(convertView == null){
                view = View.inflate(getActivity(), R.layout.item_starting_up_page, null);
            }else{
                view = convertView;
            }

            TextView startPageName = (TextView) view.findViewById(R.id.item_starting_up_name);
            ImageView mark = (ImageView) view.findViewById(R.id.item_starting_up_mark);

            startPageName.setText(items[position]);

            if(selectPosition == position){
                mark.setVisibility(View.VISIBLE);
                mark.setBackgroundResource(R.drawable.hook);

            }else{
                mark.setVisibility(View.GONE);
            }
            return view;
        }
    }

}
