/*
 * Base activity that picks transition animations by target type: subclasses of BaseDialogActivity
 * fade in and out, all others use the default start and finish animations, both when starting and
 * when finishing.
 */
package com.evderen.shucheng.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.evderen.shucheng.R;

public class BaseActivity extends FragmentActivity {
    public static final String THEMECOLOR = "THEMECOLOR";

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Only explicit intents carry a component; for implicit ones or an unknown class name cls
        // stays null and the system animation is kept.
        Class<?> cls = null;
        try {
            if (intent.getComponent() != null) {
                cls = Class.forName(intent.getComponent().getClassName());
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if(cls != null) {
            if(BaseDialogActivity.class.isAssignableFrom(cls)) {
                overridePendingTransition(R.anim.in_alpha, R.anim.out_alpha);
            } else {
                overridePendingTransition(R.anim.default_start_activity_in, R.anim.default_start_activity_out);
            }
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Checks this activity's own class, so a dialog subclass fades out.
        if(BaseDialogActivity.class.isAssignableFrom(getClass())) {
            overridePendingTransition(R.anim.in_alpha, R.anim.out_alpha);
        } else {
            overridePendingTransition(R.anim.default_finish_activity_in, R.anim.default_finish_activity_out);
        }
    }

}
