/*
 * Checks the main activity against the stub server in three ways. First, its pager holds three
 * pages and starts on item 2, or on item 1 once the boot page setting is bookcase. Second, a
 * logged-in user whose device binding is gone is logged out, and the relogin dialog leads to the
 * login page. Third, the server's boot notice shows its text and buttons and stays away once its
 * box is checked. Results arrive from background work, so tests run the looper and the app's
 * threads through Wait.until, with a condition that never holds when they only need time to pass.
 */
package com.evderen.shucheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.Settings;
import com.evderen.shucheng.Wait;
import com.evderen.shucheng.custom.widget.JazzyViewPager;
import com.evderen.shucheng.datacenter.MsgTipDataCenter;
import com.evderen.shucheng.fragment.BoutiqueRecommendFragment;
import com.evderen.shucheng.fragment.ControlBookcaseFragment;
import com.evderen.shucheng.fragment.LoginFragment;
import com.evderen.shucheng.fragment.OneselfFragment;
import com.evderen.shucheng.http.LoginAndRegisterHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The main shell's pages and start page, the boot notice and the device-binding check (stubs/server). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MainShellTest {

    @Test
    public void threePagesOpeningOnTheStoreOrOnTheStartPageOfTheSettings() throws Exception {
        // With default settings the pager must hold exactly three pages and start on index 2. All
        // three page fragments must already be in the fragment manager right after setup.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JazzyViewPager pager = (JazzyViewPager) main.findViewById(R.id.jazzy_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof BoutiqueRecommendFragment));
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof OneselfFragment));
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ControlBookcaseFragment));

        // A second activity is built so the changed setting is read when it is created; the
        // bookcase boot page gives index 1.
        SCConfig.SETTINGS.setBootPage(Settings.BootPage.bookcase);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, ((JazzyViewPager) main.findViewById(R.id.jazzy_pager)).getCurrentItem());
    }

    @Test
    public void aLoggedInUserWhoseDeviceIsNotBoundIsLoggedOutAndAskedToLogInAgain() throws Exception {
        // A username is stored in the "shucheng" preferences and the robber value is passed back
        // through setRobber, after which SCConfig.USER must report a real user before the test
        // goes on.
        RuntimeEnvironment.getApplication().getSharedPreferences("shucheng", 0).edit().putString("username", "reader").commit();
        SCConfig.setRobber(SCConfig.getRobber());
        assertTrue(SCConfig.USER.isRealUser);
        // The stub server's bindings outlive a test, so this device is unbound for "reader" first.
        // The main activity's binding check then finds no binding whatever an earlier run left.
        LoginAndRegisterHttp.getUnbindDevices(RuntimeEnvironment.getApplication(), SCConfig.getDeviceCode(), "reader"); // the server's bindings outlive a test
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The binding check runs in the background and is given up to 10 seconds to show the
        // relogin dialog. By then the user must already be logged out.
        assertTrue(Wait.until(() -> relogin() != null, 10));
        assertFalse(SCConfig.USER.isRealUser);
        relogin().findViewById(R.id.relogin_ensure).performClick();
        // A condition that never holds turns Wait.until into a plain one-second run, giving the
        // click's page change time to land in root_id.
        Wait.until(() -> false, 1);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.root_id) instanceof LoginFragment);
    }

    /**
     * Finds the relogin dialog by its ensure button among the dialogs ever shown, skipping ones
     * already dismissed; returns null when none is showing.
     */
    private static Dialog relogin() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.relogin_ensure) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void bootNoticeShowsTheServersButtonsAndCanBeSilenced() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The notice is requested after startup, so the test waits up to 10 seconds for any dialog
        // and takes the latest one as the notice.
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null, 10));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("欢迎使用书城。新书已上架，限时优惠进行中。", ((TextView) notice.findViewById(R.id.hint_text)).getText().toString());
        LinearLayout buttons = (LinearLayout) notice.findViewById(R.id.hint_btn_ll);
        assertEquals(2, buttons.getChildCount());
        assertEquals("知道了", ((TextView) buttons.getChildAt(0)).getText().toString());
        // Before the box is checked, the notice's id "boot-1" must not yet be recorded in
        // MsgTipDataCenter.
        assertFalse(MsgTipDataCenter.hasId("boot-1"));

        ((CheckBox) notice.findViewById(R.id.check_btn)).setChecked(true);
        // With the box checked, pressing the first button must both close the notice and record
        // its id, which is what silences it later.
        buttons.getChildAt(0).performClick();
        assertFalse(notice.isShowing());
        assertTrue(MsgTipDataCenter.hasId("boot-1"));

        // Resetting the shadow's dialog record makes getLatestDialog see only dialogs from the
        // second start. After three seconds of background work there must be none, since "boot-1"
        // is recorded.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        Wait.until(() -> false, 3);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
