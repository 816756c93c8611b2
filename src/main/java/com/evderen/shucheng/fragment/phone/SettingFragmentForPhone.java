/*
 * Phone home page for settings. It shows the current boot-page label and the app version, and
 * binds five checkboxes two-way to fields of the shared SCConfig.SETTINGS object. It opens
 * sub-pages through openFragment and starts GuideActivity from its own button. Password and
 * username rows are hidden unless SCConfig.USER is a real user. A grid is filled with recommended
 * apps fetched through Lounger, and tapping one opens WebActivity with that app's URL. lookAt
 * registers the page so ob_updateSettings refreshes the boot label when settings change.
 */
package com.evderen.shucheng.fragment.phone;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.Settings;
import com.evderen.shucheng.activity.GuideActivity;
import com.evderen.shucheng.activity.WebActivity;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.entity.Json_RecommendApp;
import com.evderen.shucheng.entity.Result_RecomendApp;
import com.evderen.shucheng.fragment.base.BasePageFragment;
import com.evderen.shucheng.util.ImageLoadUtil;

import java.util.List;

/**
 * 设置总界面
 */

public class SettingFragmentForPhone extends BasePageFragment {

    /**
     * Holds the SCConfig.SETTINGS reference as it was when the fragment was constructed; every
     * checkbox reads and writes through this field.
     */
    Settings setting = SCConfig.SETTINGS;
    TextView boot_text, about_text;
    private static final String TAG = "SettingMainFragment";

    public static SettingFragmentForPhone newInstance() {
        SettingFragmentForPhone fragment = new SettingFragmentForPhone();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subscribes to settings changes, which arrive in ob_updateSettings; it runs before the
        // view and boot_text exist.
        lookAt(SCConfig.SETTINGS);
    }

    @Override
    protected void ob_updateSettings(Settings setting) {
        super.ob_updateSettings(setting);
        // Reads the boot page from the field, not from the argument passed in.
        boot_text.setText(this.setting.getBootPage().getStr());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Views are looked up in onViewCreated, not here.
        return inflater.inflate(R.layout.fragment_setting_main, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boot_text = (TextView) view.findViewById(R.id.setting_boot_text);
        boot_text.setText(setting.getBootPage().getStr());

        about_text = (TextView) view.findViewById(R.id.setting_gy_text);
        about_text.setText("v " + SCConfig.getAppVersion());

        CheckBox setting_read_jx_cb = (CheckBox) view.findViewById(R.id.setting_read_jx_cb);
        // The listener is attached before setChecked below, so if the stored value differs from
        // the layout's default state, setChecked fires it and writes that same value back to
        // settings.
        setting_read_jx_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setting.setContinueReading(isChecked);
            }
        });
        setting_read_jx_cb.setChecked(setting.isContinueReading());

        CheckBox setting_read_lc_cb = (CheckBox) view.findViewById(R.id.setting_read_lc_cb);
        setting_read_lc_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setting.setPagingBothSide(isChecked);
            }
        });
        setting_read_lc_cb.setChecked(setting.isPagingBothSide());

        CheckBox setting_read_tb_cb = (CheckBox) view.findViewById(R.id.setting_read_tb_cb);
        setting_read_tb_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setting.setSyncFurthestPageRead(isChecked);
            }
        });
        setting_read_tb_cb.setChecked(setting.isSyncFurthestPageRead());

        CheckBox setting_read_ts_cb = (CheckBox) view.findViewById(R.id.setting_read_ts_cb);
        setting_read_ts_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setting.setLimitMobileNetwork(isChecked);
            }
        });
        setting_read_ts_cb.setChecked(setting.isLimitMobileNetwork());

        CheckBox setting_push_cb = (CheckBox) view.findViewById(R.id.setting_push_cb);
        setting_push_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setting.setEnableNotification(isChecked);
            }
        });
        setting_push_cb.setChecked(setting.isEnableNotification());

        // Each of these rows pushes a new sub-page instance through openFragment.
        view.findViewById(R.id.setting_boot_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingStartingUpPageFragmentForPhone pageFragment = SettingStartingUpPageFragmentForPhone.newInstance();
                openFragment(pageFragment);
            }
        });
        view.findViewById(R.id.setting_xsyd_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the guide as a separate activity rather than a fragment.
                Intent intent = new Intent(getActivity(), GuideActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.setting_gy_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingAboutFragmentForPhone settingAboutFragment = SettingAboutFragmentForPhone.newInstance();
                openFragment(settingAboutFragment);
            }
        });
        view.findViewById(R.id.setting_bind_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindingSoicalAccountFragmentForPhone phoneFragment = BindingSoicalAccountFragmentForPhone.newInstance();
                openFragment(phoneFragment);
            }
        });
        // The account rows are for a logged-in user only.
        int account = SCConfig.USER.isRealUser ? View.VISIBLE : View.GONE;
        // GONE removes the row from layout entirely, so guests see no gap.
        view.findViewById(R.id.setting_xgmm_btn).setVisibility(account);
        view.findViewById(R.id.setting_xgmm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(ModifyPasswordFragmentForPhone.newInstance());
            }
        });
        view.findViewById(R.id.setting_xgyhm_btn).setVisibility(account);
        view.findViewById(R.id.setting_xgyhm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(ModifyUsernameFragmentForPhone.newInstance());
            }
        });
        view.findViewById(R.id.setting_yjfk_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdviceFeedbackFragmentForPhone adviceFragment = AdviceFeedbackFragmentForPhone.newInstance();
                openFragment(adviceFragment);
            }
        });
        // Final so the asynchronous response callback can fill it later.
        final GridView gridView = (GridView) view.findViewById(R.id.setting_yytj_grid);
        // Only onResponse is overridden; on a failed request the grid simply stays empty.
        Lounger.getRecommendApplication(new Lounger.LoungerListener<Result_RecomendApp>() {
            @Override
            public void onResponse(Result_RecomendApp response) {
                // A reply that is unsuccessful or carries no data leaves the grid without an
                // adapter.
                if (response.isSuccessAndHasData()) {
                    AppRecommendAdapter adapter = new AppRecommendAdapter(response.datas);
                    gridView.setAdapter(adapter);
                    // The adapter serves both as the grid's data source and its click handler.
                    gridView.setOnItemClickListener(adapter);
                }
            }
        });
    }

    /**
     * Adapter that turns the recommended-app list into grid cells and opens a tapped app's page;
     * each cell carries its URL in its view tag.
     */
    private class AppRecommendAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        /**
         * List taken from the response; the adapter keeps the reference it was given.
         */
        private List<Json_RecommendApp> datas;

        public AppRecommendAdapter(List<Json_RecommendApp> data) {
            datas = data;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Json_RecommendApp getItem(int arg0) {
            return datas.get(arg0);
        }

        @Override
        public long getItemId(int position) {
            // Row position serves as the id; nothing else identifies an item.
            return position;
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
            // The URL comes from the tag that getView set on this cell, so a click opens whatever
            // hdurl was bound last; a null tag does nothing.
            String url = (String) view.getTag();
            if (url != null) {
                // Uses the grid's own context, so the adapter never needs the fragment's activity.
                Intent intent = new Intent(arg0.getContext(), WebActivity.class);
                intent.putExtra("URL", url);
                arg0.getContext().startActivity(intent);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            // Reuses a recycled cell when the grid offers one; otherwise it inflates a new one.
            if (convertView == null) {
                v = View.inflate(parent.getContext(), R.layout.item_app_recommend, null);
            } else {
                v = convertView;
            }
            ImageView appLogo = (ImageView) v.findViewById(R.id.app_logo);
            TextView appName = (TextView) v.findViewById(R.id.app_name);

            Json_RecommendApp b = datas.get(position);
            appName.setText(b.name);
            // Loads the logo from logourl into the cell, with defaultlogo as the placeholder
            // drawable.
            ImageLoadUtil.staticLoad(appLogo, b.logourl, R.drawable.defaultlogo);
            // Rewritten on every bind, so a recycled cell never keeps a previous app's URL.
            v.setTag(b.hdurl);
            return v;
        }
    }

}
