/*
 * Robolectric tests run downloads through DownloadService.Action and record each state its static
 * OBSERVER reports. waitFor polls until a state shows both in that record and in DownloadManager's
 * stored status. One test resumes a partly saved file from an external server. The other serves a
 * slow response from a local socket and changes user mid-download.
 */
package com.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.observable.DataUpdateChanger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/** Downloads through DownloadService's command broadcast, against stubs/server (bash stubs/server/run.sh). */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    /**
     * Every reported state in order, kept for the whole test; waitFor checks membership and prints
     * the list on timeout.
     */
    final List<Integer> states = new ArrayList<>();

    @Before
    public void setUp() {
        Robolectric.buildService(DownloadService.class).create();
        // Each notified item is cast to DownloadStateItem, so any other item type would throw
        // here.
        Observer o = (ob, item) -> states.add(((DownloadService.DownloadStateItem) item).state);
        DownloadService.OBSERVER.addObserver(o);
    }

    /** Saved bytes (here zeros, to see that they are kept) are not fetched again. */
    @Test
    public void pausedDownloadGoesOnFromTheSavedBytes() throws Exception {
        // 1000 zero bytes plus the mark file make the file look like an unfinished download, so
        // the task should resume at offset 1000.
        File file = new File(SCConfig.getCacheFile("PDF_FULL"), "SC0003.pdf");
        String url = "http://ebooks.bookstore.example:10080/pdf/SC0003.pdf";
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[1000]);
        new File(file + DownloadTask.getMarkSuffix()).createNewFile();
        DownloadService.Action(DownloadService.Command.COMMEND_DOWNLOAD_START, "SC0003", url, file.getPath());
        waitFor("SC0003", DownloadStatus.STATUS_FINISHED);
        // The saved file is expected to hold the server's bytes with each adjacent pair swapped,
        // which swap reproduces.
        byte[] expect = swap(fetch(url));
        byte[] got = Files.readAllBytes(file.toPath());
        assertEquals(expect.length, got.length);
        // The first 1000 bytes must still be zeros; had they been fetched again they would hold
        // server data.
        assertArrayEquals(new byte[1000], java.util.Arrays.copyOf(got, 1000));
        assertArrayEquals(java.util.Arrays.copyOfRange(expect, 1000, expect.length), java.util.Arrays.copyOfRange(got, 1000, got.length));
    }

    /** A change of user pauses a running (slowly served) download; what it saved stays, marked unfinished. */
    @Test
    public void userChangePausesRunningDownloads() throws Exception {
        // Port 0 lets the system pick a free port, read back with getLocalPort.
        try (ServerSocket slow = new ServerSocket(0)) {
            Thread t = new Thread(() -> {
                try (Socket s = slow.accept()) {
                    s.getInputStream().read(new byte[4096]);
                    OutputStream out = s.getOutputStream();
                    // 1000 chunks of 100 bytes, 20 ms apart, take about 20 seconds, so the
                    // download is still running when the user changes. Write errors are swallowed
                    // once the client stops reading.
                    out.write("HTTP/1.1 200 OK\r\nContent-Type: application/pdf\r\nContent-Length: 100000\r\n\r\n".getBytes());
                    for (int i = 0; i < 1000; i++) {
                        out.write(new byte[100]);
                        out.flush();
                        Thread.sleep(20);
                    }
                } catch (Exception e) {
                }
            });
            t.start();
            File file = new File(SCConfig.getCacheFile("PDF_FULL"), "SLOW.pdf");
            DownloadService.Action(DownloadService.Command.COMMEND_DOWNLOAD_START, "SLOW",
                    "http://127.0.0.1:" + slow.getLocalPort() + "/slow.pdf", file.getPath());
            waitFor("SLOW", DownloadStatus.STATUS_RUNNING);
            boolean[] synced = {false};
            // Set once updateChanger reports bookcase_favorite_update_over.
            SCConfig.updateChanger.addObserver((o, up) -> synced[0] |= up == DataUpdateChanger.UpdateType.bookcase_favorite_update_over);
            SCConfig.USER.changeUser("another", true);
            waitFor("SLOW", DownloadStatus.STATUS_STOPPED);
            long saved = file.length();
            // Partial but non-empty; an even length fits data saved in swapped pairs.
            assertTrue(saved > 0 && saved < 100000 && saved % 2 == 0);
            assertTrue(new File(file + DownloadTask.getMarkSuffix()).exists());
            assertEquals(DownloadStatus.STATUS_STOPPED, DownloadManager.getStatus(SCConfig.getRobber().getContext(), "SLOW")[0]);
            // The new user's shelf sync, sent with the pause, ends too.
            for (int i = 0; i < 400 && !synced[0]; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            assertTrue(synced[0]);
        }
    }

    void waitFor(String code, int status) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Both checks must agree; a state seen only in the observer, or only in
            // DownloadManager, keeps waiting.
            if (states.contains(status) && DownloadManager.getStatus(SCConfig.getRobber().getContext(), code)[0] == status) return;
            Thread.sleep(25);
        }
        throw new AssertionError(code + " never reached " + status + "; seen " + states);
    }

    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return b.toByteArray();
        }
    }

    static byte[] swap(byte[] b) {
        byte[] s = b.clone();
        // An odd final byte stays put: {1, 2, 3} becomes {2, 1, 3}.
        for (int i = 0; i + 1 < s.length; i += 2) { s[i] = b[i + 1]; s[i + 1] = b[i]; }
        return s;
    }
}
