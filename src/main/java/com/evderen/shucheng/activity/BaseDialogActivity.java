/*
 * Dialog-style base activity that stays open on outside touches; BaseActivity gives subclasses
 * fade transitions.
 */
package com.evderen.shucheng.activity;

import android.os.Bundle;

/**
 * 基础对话框Activity
 */
public class BaseDialogActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
    }
}
