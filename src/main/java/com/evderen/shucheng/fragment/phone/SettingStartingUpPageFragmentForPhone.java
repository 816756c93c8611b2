/*
 * Lets the user pick which of three screens the app opens on at startup, shown as a list with a
 * checkmark on the current choice. onCreateView finds the views, builds the localized labels and
 * then wires the list, so the label array exists before the adapter first asks for its count. A
 * tap writes the matching boot page into the shared settings object, then redraws the list so
 * getView reads the new value back and moves the checkmark. The back button goes through onClick
 * to onBack.
 */
package com.evderen.shucheng.fragment.phone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.Settings;
import com.evderen.shucheng.fragment.base.BasePageFragment;

/**
 * 启动页设置 Fragment
 */
public class SettingStartingUpPageFragmentForPhone extends BasePageFragment implements View.OnClickListener {
    protected static final String TAG = "SettingStartingUpPageFragment";
    private ListView      mListView;
    StartingUpPageAdapter startingUpPageAdapter;
    private TextView      titleTextView;

    private Button backBtn;

    /**
     * Captures the shared settings instance when the fragment is constructed, so reads and writes
     * here reach the same object that the item click later notifies.
     */
    Settings setting = SCConfig.SETTINGS;
    private String[] items;

    public static SettingStartingUpPageFragmentForPhone newInstance() {
        SettingStartingUpPageFragmentForPhone fragment = new SettingStartingUpPageFragmentForPhone();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout's own root layout parameters are not applied
        // against a parent.
        View viewGroup = inflater.inflate(R.layout.fragment_binding_social_account, null);
        findViewById(viewGroup);
        initData();
        initView();
        return viewGroup;
    }

    private void findViewById(View parentView) {
        mListView = (ListView) parentView.findViewById(R.id.fragment_binding_social_listview);
        backBtn = (Button) parentView.findViewById(R.id.btn_back);
        titleTextView = (TextView) parentView.findViewById(R.id.title);
    }

    private void initView() {
        startingUpPageAdapter = new StartingUpPageAdapter();
        mListView.setAdapter(startingUpPageAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions must follow the label order built in initData and the reverse mapping
                // in getView; a tap on row 1 stores bookcase, and any position outside 0 to 2
                // stores nothing but still refreshes.
                switch (position) {
                    case 0:
                        setting.setBootPage(Settings.BootPage.personalcenter);
                        break;
                    case 1:
                        setting.setBootPage(Settings.BootPage.bookcase);
                        break;
                    case 2:
                        setting.setBootPage(Settings.BootPage.bookstore);
                        break;
                }
                // Refreshing makes every visible row rerun getView, which recomputes
                // selectPosition from the stored boot page.
                startingUpPageAdapter.notifyDataSetChanged();
                SCConfig.SETTINGS.notifyChange();
            }
        });

        titleTextView.setText(R.string.title_starting_up_page);
        backBtn.setOnClickListener(this);
    }

    private void initData() {
        // Array order is the index contract shared with both switches: 0 personal center, 1
        // bookcase, 2 online bookstore.
        items = new String[] { getResources().getString(R.string.oneself_center),
                getResources().getString(R.string.my_bookcase), getResources().getString(R.string.Online_bookstore), };
    }

    private class StartingUpPageAdapter extends BaseAdapter {
        /**
         * Row index of the saved boot page, recomputed on every getView call; it starts at 0, and
         * a boot page matched by no case keeps the previous value.
         */
        int selectPosition;

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused as they are, so both the text and the mark visibility are
            // set on every call to clear the previous row's state.
            if (null == convertView) {
                convertView = View.inflate(getActivity(), R.layout.item_starting_up_page, null);
            }
            TextView startPageName = (TextView) convertView.findViewById(R.id.item_starting_up_name);
            ImageView mark = (ImageView) convertView.findViewById(R.id.item_starting_up_mark);
            startPageName.setText(items[position]);
            switch (setting.getBootPage()) {
                case personalcenter:
                    selectPosition = 0;
                    break;
                case bookcase:
                    selectPosition = 1;
                    break;
                case bookstore:
                    selectPosition = 2;
                    break;
                default:
                    break;
            }

            // Compares the label at the saved page's index with this row's label, so with
            // bookstore saved only row 2 shows the hook and the others are hidden with GONE.
            if (items[selectPosition] == items[position]) {
                mark.setVisibility(View.VISIBLE);
                mark.setImageResource(R.drawable.hook);
            } else {
                mark.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBack();
                break;

            default:
                break;
        }
    }
}
