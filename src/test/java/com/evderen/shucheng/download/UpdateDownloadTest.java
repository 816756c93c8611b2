/*
 * Drives the app's update path end to end: the main activity's boot notice offers an update, the
 * test accepts the mobile-data prompt, and it picks the update service's start intent out of the
 * application's queue. It then runs a subclass of the service with that intent and waits for the
 * install intent. Next it fetches the same URL directly and checks that the cached file matches it
 * byte for byte. Last, it checks the single notification that the subclass captured just before
 * the service finished.
 */
package com.evderen.shucheng.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.LinearLayout;

import com.evderen.shucheng.R;
import com.evderen.shucheng.Wait;
import com.evderen.shucheng.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

/** The boot notice's update button downloads the app file stubs/server names, with a progress notification. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UpdateDownloadTest {

    /** The app's service; notes the notifications on screen when the download finishes (it then cancels them). */
    public static class Watched extends UpdateDownloadService {
        /**
         * Static because the service instance is built by Robolectric, not held by the test.
         * Volatile so that a write from whichever thread calls finishDownload is seen by the test
         * thread that reads it after the install intent appears.
         */
        static volatile List<Notification> shownAtFinish;

        @Override
        public void finishDownload(SingleDownloadThread thread) {
            // Read before delegating. Once super has run, the list would no longer hold the
            // progress notification, and the size check at the end of the test would fail.
            shownAtFinish = shadowOf((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).getAllNotifications();
            super.finishDownload(thread);
        }
    }

    @Test
    public void updateButtonDownloadsTheServersFile() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The notice appears asynchronously, so the test polls until a dialog exists instead of
        // reading it straight after setup.
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null, 10));
        LinearLayout buttons = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.hint_btn_ll);
        // This click is what raises the mobile-data confirmation read on the next line.
        buttons.getChildAt(1).performClick(); // buttontype "2": update
        Dialog mobileData = ShadowDialog.getLatestDialog(); // Robolectric's network is mobile data
        mobileData.findViewById(R.id.btn_yes).performClick();

        Intent[] started = new Intent[1];
        // The one-element array lets the lambda hand back the intent it found. Each poll drains
        // queued starts until the update service appears.
        assertTrue(Wait.until(() -> (started[0] = next(true, UpdateDownloadService.class.getName())) != null, 10));
        String url = started[0].getBundleExtra("updateService").getString("url");
        assertEquals("1.1", started[0].getBundleExtra("updateService").getString("version"));

        // Robolectric only records startService calls, so the recorded intent is fed to a built
        // service by hand, with flags 0 and start id 1.
        Robolectric.buildService(Watched.class, started[0]).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        assertTrue(Wait.until(() -> (install[0] = next(false, Intent.ACTION_VIEW)) != null, 10));
        assertEquals("application/vnd.android.package-archive", install[0].getType());

        // The path the service is expected to write. Comparing it with a fresh download of the
        // same URL shows the file is complete, not merely present.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update/com.evderen.shucheng.apk");
        byte[] served;
        try (InputStream in = new URL(url).openStream()) {
            served = in.readAllBytes();
        }
        // Guards the comparison below, since two empty arrays would also be equal.
        assertTrue(served.length > 0);
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));

        assertEquals(1, Watched.shownAtFinish.size());
        Notification progress = Watched.shownAtFinish.get(0);
        assertNotNull(progress);
        // A maximum of 100 marks the captured notification as a percentage progress bar.
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
    }

    /** The next started service of that class, or activity of that action, skipping the app's others. */
    private static Intent next(boolean service, String name) {
        // Pops intents from the shadow's queue until one matches or the queue is empty. Intents
        // that don't match are dropped, not put back, so a later call never sees them.
        for (Intent i; (i = service ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()
                : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Services are matched by their component's class name and activities by their action.
            if (name.equals(service ? i.getComponent().getClassName() : i.getAction())) {
                return i;
            }
        }
        return null;
    }
}
