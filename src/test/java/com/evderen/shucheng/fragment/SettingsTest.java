/*
 * Drives the settings screen through Robolectric. openSettings starts MainActivity, turns its
 * pager to item 0 (the personal centre) and taps that page's title-bar button until the settings
 * views appear. The tests then flip a switch and pick a start page, checking the value saved by
 * KVSaver, what SCConfig reports once its settings are reloaded, and which pager item a new
 * MainActivity opens on. A tablet test makes the same choice in SettingsActivity. Another test
 * waits for the recommended-apps grid to fill from the server and checks that a tap starts
 * WebActivity with the app's URL.
 */
package com.evderen.shucheng.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.Settings;
import com.evderen.shucheng.Wait;
import com.evderen.shucheng.activity.MainActivity;
import com.evderen.shucheng.activity.SettingsActivity;
import com.evderen.shucheng.activity.WebActivity;
import com.evderen.shucheng.custom.widget.JazzyViewPager;
import com.evderen.shucheng.datacenter.KVSaver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The settings (phone page from the personal centre; tablet screen), kept and used. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SettingsTest {

    /**
     * Package-visible, so other tests here can reuse it. The second argument of each Wait.until is
     * the wait in seconds, as Store's helper describes.
     */
    static MainActivity openSettings() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((JazzyViewPager) main.findViewById(R.id.jazzy_pager)).setCurrentItem(0, false);
        Wait.until(() -> main.findViewById(R.id.bar_title_left_ibtn) != null, 2);
        // The lookup is scoped to oneself_fragment because calling findViewById on the activity
        // returns the first view with that id, which could belong to another page's title bar.
        main.findViewById(R.id.oneself_fragment).findViewById(R.id.bar_title_left_ibtn).performClick();
        // The start-page button only exists once the settings page has been added, so its presence
        // marks the page as open.
        Wait.until(() -> main.findViewById(R.id.setting_boot_btn) != null, 2);
        return main;
    }

    @Test
    public void switchesAndStartPageAreSavedAndUsedAfterARestart() throws Exception {
        MainActivity main = openSettings();
        CheckBox continueReading = (CheckBox) main.findViewById(R.id.setting_read_jx_cb);
        assertTrue(continueReading.isChecked());
        continueReading.performClick();
        // The switch starts checked, so one click turns it off, and the test expects "0" to be
        // saved under this key.
        assertEquals("0", KVSaver.getOne(Settings.CONTINUE_READING).value);

        main.findViewById(R.id.setting_boot_btn).performClick();
        Wait.until(() -> main.findViewById(R.id.fragment_binding_social_listview) != null, 2);
        ListView pages = (ListView) main.findViewById(R.id.fragment_binding_social_listview);
        pages.performItemClick(pages.getChildAt(1), 1, 1);
        // The condition never holds, so this is a plain one-second wait that lets the chosen start
        // page be applied before its label is read.
        Wait.until(() -> false, 1);
        assertEquals("我的书架", ((TextView) main.findViewById(R.id.setting_boot_text)).getText().toString());

        // a restart reads the settings back from the database
        SCConfig.SETTINGS.set(true, true, true, true, true, Settings.BootPage.bookstore);
        // SETTINGS was just overwritten with every switch on; this call must bring back the saved
        // values, since the next line expects continue-reading to be off again.
        SCConfig.setRobber(SCConfig.getRobber());
        assertFalse(SCConfig.SETTINGS.isContinueReading());
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The item the start-page list offered at position 1 is expected to be pager item 1.
        assertEquals(1, ((JazzyViewPager) next.findViewById(R.id.jazzy_pager)).getCurrentItem());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletStartPageChoiceIsTheOneTheMainShellOpens() throws Exception {
        // DevicesUtil caches its first answer for the whole process, so it is measured again here
        // to see the xlarge qualifiers as a tablet.
        Store.deviceFromQualifiers();
        try {
            ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
            ListView pages = (ListView) settings.get().findViewById(R.id.fragment_binding_social_listview);
            pages.performItemClick(pages.getChildAt(0), 0, 0);
            // The choice is checked only after the pause, so the test relies on SCConfig holding
            // it by then.
            settings.pause();
            assertEquals(Settings.BootPage.personalcenter, SCConfig.SETTINGS.getBootPage());
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(0, ((JazzyViewPager) main.findViewById(R.id.jazzy_pager)).getCurrentItem());
        } finally {
            // Runs even when an assertion fails, so the cached device answer never carries over to
            // the next test.
            Store.deviceFromQualifiers();
        }
    }

    @Test
    public void recommendedAppsComeFromTheServerAndOpenInTheWebPage() throws Exception {
        MainActivity main = openSettings();
        GridView apps = (GridView) main.findViewById(R.id.setting_yytj_grid);
        // Up to ten seconds for the adapter to be set and two app tiles to be laid out, the two
        // apps the server returns.
        assertTrue(Wait.until(() -> apps.getAdapter() != null && apps.getChildCount() == 2, 10));
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        Intent web = Wait.startedActivity(1);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://portal.example:8384/web/app1.html", web.getStringExtra("URL"));
    }
}
