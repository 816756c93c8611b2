/*
 * Covers the app's start against the stub server. The Application object must leave a database
 * file, a guest user named by the device code and a started DownloadService. The splash shows the
 * server's ad, then starts the guide on first start and MainActivity on a later start. The guide's
 * last-page button starts MainActivity when the guide is the task root, and otherwise only
 * finishes it. Started activities queue on the shadow application; Wait.startedActivity takes them
 * off one at a time, so each read consumes an intent. Within the splash test the later splash
 * starts come after the guide pass, and their expected targets depend on that order.
 */
package com.evderen.shucheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.downloader.DownloadService;
import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.Scapp;
import com.evderen.shucheng.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Application start, splash, guide (against stubs/server). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StartTest {

    @Test
    public void applicationStartCopiesTheDatabaseSetsUpAGuestAndStartsTheDownloadService() {
        // Robolectric creates the app's Application before each test, so its start-up work is
        // checked directly. There must be a non-empty database file and a guest user whose
        // username equals the device code, and DownloadService must be the next started service.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Scapp);
        assertTrue(app.getDatabasePath(Scapp.DATABASE_NAME).length() > 0);
        assertFalse(SCConfig.USER.isRealUser);
        assertEquals(SCConfig.getDeviceCode(), SCConfig.USER.username);
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void splashShowsTheServersAdThenTheGuideOnFirstStartAndTheMainShellAfterTheGuide() throws Exception {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The splash starts its next activity after a delay, so up to 10 seconds are allowed. By
        // then the ad image must be set and the flipper must show child 1.
        Intent next = Wait.startedActivity(10);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(((ImageView) splash.findViewById(R.id.start_page_ad)).getDrawable());
        assertEquals(1, ((ViewFlipper) splash.findViewById(R.id.viewFlipper)).getDisplayedChild());
        assertTrue(Wait.until(splash::isFinishing, 1)); // finish() follows startActivity on the splash's timer thread

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        // Jumps without animation to index 4, the last of the five guide pages. The start button
        // is then given up to a second to appear before it is clicked.
        pager.setCurrentItem(4, false);
        Wait.until(() -> guide.findViewById(R.id.guide_start_btn) != null, 1);
        guide.findViewById(R.id.guide_start_btn).performClick();
        assertEquals(MainActivity.class.getName(), Wait.startedActivity(1).getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // A splash started after the guide pass leads to MainActivity instead of the guide.
        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals(MainActivity.class.getName(), Wait.startedActivity(10).getComponent().getClassName());
        // This splash is destroyed before its delay runs out, so no activity may start within 5
        // seconds; startedActivity returns null when none does.
        Robolectric.buildActivity(StartActivity.class).setup().pause().stop().destroy(); // backed out before the delay
        assertEquals(null, Wait.startedActivity(5));
    }

    @Test
    public void guideOpenedAgainFromTheSettingsOnlyCloses() throws Exception {
        // A main activity is set up and one started activity, if any, is taken off the queue, so
        // the final null check sees only what the guide starts.
        Robolectric.buildActivity(MainActivity.class).setup();
        Wait.startedActivity(1);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Marking the guide as not the task root stands for a guide opened from inside the app;
        // its button must then finish it and start nothing.
        shadowOf(guide).setIsTaskRoot(false);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        pager.setCurrentItem(4, false);
        Wait.until(() -> guide.findViewById(R.id.guide_start_btn) != null, 1);
        guide.findViewById(R.id.guide_start_btn).performClick();
        assertTrue(guide.isFinishing());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
