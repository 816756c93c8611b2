/*
 * Robolectric test of PDFManager.DownLoadPDF fetching a book's full and trial PDFs. It marks
 * external storage as mounted, creates DownloadService and records every state item its observer
 * sends; a callback logs each call in order. After the prompted call, two unprompted calls
 * download. The main looper is idled until two distinct codes have finished. Each local file is
 * then turned back by PDFPrepare.confusionFile and compared byte for byte with the file the server
 * serves.
 */
package com.evderen.shucheng.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.downloader.DownloadService;
import com.downloader.DownloadStatus;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.pdf.PDFPrepare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A book's full and trial PDF, fetched from stubs/server (bash stubs/server/run.sh) to where the reader opens them. */
@RunWith(RobolectricTestRunner.class)
public class PDFManagerTest {
    /**
     * The callback's calls, in the order they arrive.
     */
    final List<String> calls = new ArrayList<>();
    /**
     * Every state item DownloadService.OBSERVER reports.
     */
    final List<DownloadService.DownloadStateItem> states = new ArrayList<>();

    @Test
    public void fullAndTrialCopiesLandWhereTheReaderOpensThem() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Robolectric.buildService(DownloadService.class).create();
        DownloadService.OBSERVER.addObserver((o, item) -> states.add((DownloadService.DownloadStateItem) item));
        Json_SimpleBook book = new Json_SimpleBook();
        book.id = "2";
        book.code = "SC0002";
        PDFManager.DownloadCallBack callBack = new PDFManager.DownloadCallBack() {
            public void onError(String message) { calls.add("error " + message); }
            public void onLimit() { calls.add("limit"); }
            public void onStart() { calls.add("start"); }
            public void onPrepare() { calls.add("prepare"); }
        };

        // On mobile data with the limit on, the user is asked first (the dialog's continue passes false).
        PDFManager.DownLoadPDF(book, false, true, callBack);
        // With the third argument true, only onLimit is called and nothing is fetched.
        assertEquals(List.of("limit"), calls);

        // The second argument picks the full (false) or trial (true) copy; the third, false, skips
        // the limit prompt.
        PDFManager.DownLoadPDF(book, false, false, callBack);
        PDFManager.DownLoadPDF(book, true, false, callBack);
        // Up to 400 rounds of 25 ms (about 10 s) until both downloads have finished.
        for (int i = 0; i < 400 && finished() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Both prepare calls come before both start calls.
        assertEquals(List.of("limit", "prepare", "prepare", "start", "start"), calls);
        assertEquals(2L, finished());
        // The full copy is stored under the book code, the trial copy under the code plus "_try".
        assertReadable(PDFManager.getLocalFile("SC0002", false), "SC0002.pdf");
        assertReadable(PDFManager.getLocalFile("SC0002_try", true), "SC0002_try.pdf");
        assertTrue(PDFManager.isFileExist("SC0002_try", true));
    }

    /**
     * Counts distinct codes with a finished state, so repeated finished items for one code count
     * once.
     */
    long finished() {
        return states.stream().filter(s -> s.state == DownloadStatus.STATUS_FINISHED).map(s -> s.code).distinct().count();
    }

    /** The reader's un-swap (PDFPrepare) gives back the server's file byte for byte. */
    static void assertReadable(File local, String served) throws Exception {
        // Both checks write to the same reading.pdf in the cache, so each call overwrites the
        // last.
        File reading = new File(SCConfig.getCacheFile("reading.pdf").getPath());
        // confusionFile must return true for the output file to be compared.
        assertTrue(PDFPrepare.confusionFile(local.getPath(), reading.getPath()));
        try (InputStream in = new URL("http://ebooks.bookstore.example:10080/pdf/" + served).openStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            // Reads the whole served file into memory for the byte comparison.
            in.transferTo(b);
            assertArrayEquals(b.toByteArray(), Files.readAllBytes(reading.toPath()));
        }
    }
}
