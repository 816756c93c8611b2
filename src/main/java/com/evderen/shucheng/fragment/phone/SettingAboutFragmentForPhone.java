/*
 * Inflates the phone about page and fills its version line with the app name from string
 * resources, followed by the version that SCConfig reports.
 */
package com.evderen.shucheng.fragment.phone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.fragment.base.BasePageFragment;

/**
 * 关于: the app's name and version; the title bar's left button goes back.
 */
public class SettingAboutFragmentForPhone extends BasePageFragment {

    public static SettingAboutFragmentForPhone newInstance() {
        return new SettingAboutFragmentForPhone();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.phone_fragment_setting_about, null);
        TextView version = (TextView) view.findViewById(R.id.setting_about_version);
        // The parts are joined with " v", so a name Reader and a version 1.2 read "Reader v1.2".
        version.setText(getString(R.string.app_name) + " v" + SCConfig.getAppVersion());
        return view;
    }
}
