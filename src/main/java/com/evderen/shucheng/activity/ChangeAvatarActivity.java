package com.evderen.shucheng.activity;

import android.os.Bundle;

import com.evderen.shucheng.R;
import com.evderen.shucheng.fragment.ChangeAvatarFragment;

/**
 * Dialog-style host for ChangeAvatarFragment. It fades in and out because it extends
 * BaseDialogActivity.
 */
public class ChangeAvatarActivity extends BaseDialogActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_avatar);
        ChangeAvatarFragment fragment = ChangeAvatarFragment.newInstance();

        // The fragment is added only on first creation; on recreation the restored one is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.activity_change_avatar_fragment, fragment).commit();
        }
    }
}
