/*
 * Dialog-style login screen hosting a LoginFragment tinted with a theme color; open() passes the
 * color as the THEMECOLOR extra, and onCreate falls back to the title bar color when it is absent.
 */
package com.evderen.shucheng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evderen.shucheng.R;
import com.evderen.shucheng.fragment.LoginFragment;
import com.evderen.shucheng.fragment.base.ActivityPop;

public class LoginActivity extends BaseDialogActivity {

    public static void open(Context context, int themeColor) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(BaseActivity.THEMECOLOR, themeColor);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int theme_color = getIntent().getIntExtra(BaseActivity.THEMECOLOR, getResources().getColor(R.color.title_bar_bg));
        setContentView(R.layout.activity_login);
        LoginFragment fragment = LoginFragment.newInstance(theme_color);

        // The same container id is given for both ActivityPop container arguments.
        ActivityPop.addNewFragment(getSupportFragmentManager(), R.id.activity_login_fragment, R.id.activity_login_fragment, fragment);
    }

}
