/*
 * Checks that DevicesUtil.getDeviceCode still gives a 32-character lowercase hex code without
 * phone-state permission, and the same code again on a second call.
 */
package com.evderen.shucheng.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The plain Application replaces the app's own application class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class DevicesUtilTest {

    /** API 29+ refuses the phone's ids to the app: the guest still gets a lasting device code. */
    @Test
    public void deviceCodeWithoutPhoneState() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric then refuses the telephony id getters, as a device without that permission
        // does.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        String code = DevicesUtil.getDeviceCode(context);
        // The code is the failure message, so a bad value is printed.
        assertTrue(code, code.matches("[0-9a-f]{32}"));
        assertEquals(code, DevicesUtil.getDeviceCode(context));
    }
}
