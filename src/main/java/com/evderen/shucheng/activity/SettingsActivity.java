/*
 * Connects each settings row to one click handler, which shows a page in settings_content,
 * finishes the screen, or starts GuideActivity. onCreate hides the two account rows unless
 * SCConfig.USER.isRealUser is set. On a first creation it opens the boot page by calling that same
 * handler. A recreated screen does not add that page again, so after a configuration change the
 * right-hand side shows whatever the restored state brings back.
 */
package com.evderen.shucheng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.fragment.AdviceFeedbackFragment;
import com.evderen.shucheng.fragment.ModifyPasswordFragment;
import com.evderen.shucheng.fragment.ModifyUsernameFragment;
import com.evderen.shucheng.fragment.SettingStartingUpPageFragment;
import com.evderen.shucheng.fragment.base.ActivityPop;

/**
 * Tablet settings, opened from the personal centre: a column of rows on the left (back, start
 * page, feedback, guide, and for a logged-in user change password and username) and the chosen page
 * on the right.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static entry point, so callers need only a Context and never build the Intent themselves.
     */
    public static void open(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        findViewById(R.id.settings_back).setOnClickListener(this);
        findViewById(R.id.settings_boot_btn).setOnClickListener(this);
        findViewById(R.id.settings_yjfk_btn).setOnClickListener(this);
        findViewById(R.id.settings_xsyd_btn).setOnClickListener(this);
        // One visibility value serves both account rows. It is read once here, so a login change
        // while the screen is open shows only after the screen is created again.
        int account = SCConfig.USER.isRealUser ? View.VISIBLE : View.GONE;
        findViewById(R.id.settings_xgmm_btn).setVisibility(account);
        findViewById(R.id.settings_xgmm_btn).setOnClickListener(this);
        findViewById(R.id.settings_xgyhm_btn).setVisibility(account);
        findViewById(R.id.settings_xgyhm_btn).setOnClickListener(this);
        // Opening the boot page goes through onClick, the same path as a tap on its row. The check
        // keeps a recreated screen from adding a second page over the one its saved state
        // restores.
        if (savedInstanceState == null) {
            onClick(findViewById(R.id.settings_boot_btn));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_back:
                finish();
                break;
            case R.id.settings_boot_btn:
                // The boot page goes through addFragment2position and the other pages through
                // addNewFragment. Every one targets settings_content, the right-hand pane, so a
                // new page is always added in the same place.
                ActivityPop.addFragment2position(getSupportFragmentManager(), R.id.settings_content, null,
                        SettingStartingUpPageFragment.newInstance(), null, false, true, false, null, null, null, null);
                break;
            case R.id.settings_yjfk_btn:
                ActivityPop.addNewFragment(getSupportFragmentManager(), R.id.settings_content, R.id.settings_content,
                        AdviceFeedbackFragment.newInstance(null));
                break;
            case R.id.settings_xgmm_btn:
                ActivityPop.addNewFragment(getSupportFragmentManager(), R.id.settings_content, R.id.settings_content,
                        ModifyPasswordFragment.newInstance());
                break;
            case R.id.settings_xgyhm_btn:
                ActivityPop.addNewFragment(getSupportFragmentManager(), R.id.settings_content, R.id.settings_content,
                        ModifyUsernameFragment.newInstance());
                break;
            case R.id.settings_xsyd_btn:
                // The guide is its own activity, started on top of this one. Here it is not the
                // task root, so its start button only finishes it and returns to this screen
                // instead of opening MainActivity.
                startActivity(new Intent(this, GuideActivity.class));
                break;
            default:
                break;
        }
    }
}
