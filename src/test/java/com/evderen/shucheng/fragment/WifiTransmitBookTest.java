/*
 * Robolectric tests for the Wi-Fi transfer page, which serves HTTP on port 8888 while it is open;
 * the tests reach that server on the loopback address with plain URL connections. The setup resets
 * the database, marks storage as mounted and gives the Wi-Fi manager a fixed address, so the
 * address the page shows can be checked. The tests then post books with the multipart helper and
 * read them back over HTTP, from disk and from the shelf data. The teardown destroys the page so
 * its server is gone before the next test opens a new page on the same port.
 */
package com.evderen.shucheng.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.activity.MainActivity;
import com.evderen.shucheng.activity.WifiTransmitBookActivity;
import com.evderen.shucheng.bookcase.Bookcase_Item;
import com.evderen.shucheng.bookcase.DyGridView;
import com.evderen.shucheng.datacenter.BookcaseDataCenter;
import com.evderen.shucheng.datacenter.UserDataCenterTest;
import com.evderen.shucheng.datacenter.WIFIBookDataCenter;
import com.evderen.shucheng.download.PDFManager;
import com.evderen.shucheng.entity.DataLevel;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.pdf.ReadActivity;
import com.evderen.shucheng.table.ecity_userdata_favorites;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** Wi-Fi transfer: the page runs the transfer server while open; books posted from a browser reach the shelf and the reader. */
@RunWith(RobolectricTestRunner.class)
public class WifiTransmitBookTest {
    /**
     * A one-page PDF whose page has a 200 by 300 media box. ISO-8859-1 maps each character to one
     * byte, so uploads send exactly these bytes and downloads and saved files are compared against
     * them byte for byte.
     */
    static final byte[] PDF = ("%PDF-1.4\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n"
            + "2 0 obj <</Type /Pages /Kids [3 0 R] /Count 1 /MediaBox [0 0 200 300]>> endobj\n"
            + "3 0 obj <</Type /Page /Parent 2 0 R>> endobj\ntrailer <</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1);
    /**
     * The page shows the Wi-Fi address, but the tests connect through loopback on the same port.
     */
    static final String SERVER = "http://127.0.0.1:8888";

    /**
     * Each test gets a freshly built page from the setup, and the teardown destroys it unless the
     * test already has.
     */
    ActivityController<WifiTransmitBookActivity> page;

    @Before
    public void openPage() throws Exception {
        // Starting from an empty database leaves no earlier Wi-Fi books, so wifiBookOnShelf can
        // require a single match and get(0) is the new upload.
        UserDataCenterTest.resetDatabase();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // 192 does not fit a signed byte, so it needs a cast and is stored as -64. 1 and 23 fit
        // without one.
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] {(byte) 192, (byte) 168, 1, 23}));
        // The address is installed on the shadow Wi-Fi manager before the page is built, so the
        // page reads it when it creates its address text.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(info);
        // setup() runs the page through resume, and the tests expect the server to answer right
        // after it.
        page = Robolectric.buildActivity(WifiTransmitBookActivity.class).setup();
    }

    @After
    public void closePage() throws Exception {
        // The page is destroyed only if the test has not done it, which frees the port for the
        // next test's server.
        if (!page.get().isDestroyed()) page.pause().stop().destroy();
        // This reset is repeated so rows added here do not reach other test classes.
        UserDataCenterTest.resetDatabase();
    }

    @Test
    public void pageRunsTheServerAtTheShownAddressUntilClosed() throws Exception {
        // The text shown is the fake Wi-Fi address joined with the port.
        assertEquals("http://192.168.1.23:8888", ((TextView) page.get().findViewById(R.id.wifi_transmit_address)).getText().toString());
        // The root page carries the upload form field that upload() posts into.
        assertTrue(new String(get("/"), StandardCharsets.UTF_8).contains("name=\"newfile\""));
        assertTrue(new String(get("/scripts/wifi.js"), StandardCharsets.UTF_8).contains("/files"));

        // Under Robolectric, finishing does not run the lifecycle, so the controller drives pause,
        // stop and destroy below.
        page.get().findViewById(R.id.bar_title_left_ibtn).performClick();
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        // After destroy, a refused connection is the only passing outcome. Any reply reaches
        // fail().
        try {
            get("/files");
            fail("server still running");
        } catch (ConnectException expected) {
        }
    }

    @Test
    public void postedBookIsSavedAndOnTheShelfAndOpensInTheReader() throws Exception {
        // The name has a space and non-ASCII characters, so this checks that it survives the UTF-8
        // part header, the file system and the JSON reply unchanged.
        assertTrue(upload("兰亭 序.pdf").contains("\"name\":\"兰亭 序.pdf\""));
        File file = new File(PDFManager.WIFIPDFFILEPATH, "兰亭 序.pdf");
        assertArrayEquals(PDF, Files.readAllBytes(file.toPath()));
        // The thumbnail sits beside the file, with ".png" appended to the full file name.
        assertTrue(new File(file.getPath() + ".png").exists());
        assertEquals("兰亭 序.pdf", WIFIBookDataCenter.getAllWifiBooks().get(0).bookname);

        // The shelf entry must carry the Wi-Fi data level and the file's absolute path as its
        // detail.
        Json_SimpleBook book = wifiBookOnShelf();
        assertEquals(DataLevel.WIFI书籍, book.dataLevel);
        assertEquals(file.getAbsolutePath(), book.detail);
        // RawRead starts an intent instead of a finished reader. The test takes that intent from
        // the shadow and builds the reader itself, expecting it not to finish on the file.
        ReadActivity.RawRead(page.get(), book);
        Intent read = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(file.getAbsolutePath(), read.getStringExtra("filename"));
        ActivityController<ReadActivity> reader = Robolectric.buildActivity(ReadActivity.class, read).setup();
        assertFalse(reader.get().isFinishing());
        reader.pause().stop().destroy();
    }

    @Test
    public void pageListsDownloadsAndDeletesBooks() throws Exception {
        upload("a.pdf");
        upload("b.pdf");
        upload("a.pdf"); // sent again, it replaces the first
        String list = new String(get("/files"), StandardCharsets.UTF_8);
        // Passing the list as the message shows the actual JSON when the assertion fails.
        assertTrue(list, list.contains("\"name\":\"a.pdf\"") && list.contains("\"name\":\"b.pdf\""));
        // /upload/ followed by a name returns the stored bytes.
        assertArrayEquals(PDF, get("/upload/a.pdf"));

        assertEquals("{\"id\":\"1\"}", new String(get("/del/a.pdf"), StandardCharsets.UTF_8));
        assertFalse(new File(PDFManager.WIFIPDFFILEPATH, "a.pdf").exists());
        // An exact match: a.pdf was posted twice and one delete removes it entirely, so the two
        // uploads left a single entry.
        assertEquals("[{\"name\":\"b.pdf\",\"size\":\"0MB\"}]", new String(get("/files"), StandardCharsets.UTF_8));
        // Deleting over HTTP also removes the book from the shelf.
        assertEquals("b.pdf", wifiBookOnShelf().name);
    }

    @Test
    public void deletingFromTheShelfRemovesTheFile() throws Exception {
        // visible() lays the activity out, so the grid cells get real positions to touch.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.setCurrentPosition(1);                             // the shelf, which reloads on the upload
        DyGridView grid = main.findViewById(R.id.bookcase_grid);
        upload("shelf.pdf");
        File file = new File(wifiBookOnShelf().detail);
        // Polls at most 400 times with 25 ms sleeps, about 10 seconds, idling the main looper each
        // round until the shelf reload fills the grid.
        for (int i = 0; i < 400 && grid.getChildCount() == 0; i++, Thread.sleep(25)) ShadowLooper.idleMainLooper();
        View cell = grid.getChildAt(0);                         // long press, drag onto delete, confirm
        // x and y are the centre of the first cell. top is 10 pixels below the window top in grid
        // coordinates; with the grid at 150 it is -140, above the grid, where the drag is
        // released.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f, top = 10 - grid.getTop();
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t. Their event times rise so the gesture reads as a
        // long press followed by a drag.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the looper by a second lets the long-press timeout fire before the move
        // arrives.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_MOVE, 10, top, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, 10, top, 0));
        // The option with id dialog_delete_delete_all is clicked in the confirmation dialog.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_delete_delete_all).performClick();
        // The file may be removed off the main thread, so this uses the same bounded poll as
        // above.
        for (int i = 0; i < 400 && file.exists(); i++, Thread.sleep(25)) ShadowLooper.idleMainLooper();
        assertFalse(file.exists());
        assertEquals(0, WIFIBookDataCenter.getAllWifiBooks().size());
        assertEquals(0, BookcaseDataCenter.getBookCaseData().size());
    }

    /** the shelf's only Wi-Fi book (a favourites row of datatype 31) */
    static Json_SimpleBook wifiBookOnShelf() {
        Json_SimpleBook found = null;
        for (Bookcase_Item<ecity_userdata_favorites> item : BookcaseDataCenter.getBookCaseData()) {
            if ("31".equals(item.getData().datatype)) {
                // A second row with datatype 31 fails here, so the helper proves there is exactly
                // one.
                assertEquals(null, found);
                found = item.getData().book;
            }
        }
        assertTrue(found != null);
        return found;
    }

    static byte[] get(String path) throws Exception {
        // openStream sends a GET. A closed server throws ConnectException, which the first test
        // relies on.
        try (InputStream in = new URL(SERVER + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /** posts the file as a browser's form does: multipart, in the field "newfile" */
    static String upload(String name) throws Exception {
        // The boundary only has to be a string absent from the body, and the PDF bytes do not
        // contain it.
        String boundary = "----WebKitFormBoundary7MA4YWxkTrZu0gW";
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER + "/").openConnection();
        // Enabling output turns the request into a POST to the root page.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The filename is written as raw UTF-8 bytes, so non-ASCII names reach the server
        // unescaped.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"newfile\"; filename=\"" + name
                + "\"\r\nContent-Type: application/pdf\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(PDF);
        // The closing delimiter is the boundary followed by "--".
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        // The body is written and closed before the reply is read, which sends the request.
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.toByteArray());
        }
        // getInputStream throws on an error status, so a rejected upload fails the test instead of
        // returning text.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
