/*
 * Checks NetworksUtil against Robolectric's connectivity shadow: "mobile" on its default network,
 * and "none" with isMobileNetworks false after the mobile entry is made disconnected.
 */
package com.evderen.shucheng.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworksUtilTest {

    @Test
    public void networkTypeFollowsTheConnectedNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default network is a connected mobile one.
        assertEquals("mobile", NetworksUtil.getNetworkType(context));
        // Arguments: detailed state, type, subtype 0, available true, then state, so the entry is
        // available but not connected.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals("none", NetworksUtil.getNetworkType(context));
        assertFalse(NetworksUtil.isMobileNetworks(context));
    }
}
