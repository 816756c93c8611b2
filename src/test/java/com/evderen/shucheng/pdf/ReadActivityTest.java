/*
 * Robolectric tests of the PDF reader on book 1, fetched from the stub server and downloaded
 * through DownloadService before each test. The setup switches to a new user, requests the book's
 * details, starts the download and blocks until the observer sees the finished state. open()
 * follows the shelf's route: Read starts PreparePDFActivity, whose built activity in turn starts
 * ReadActivity. The test then feeds the curl renderer a surface and its size, as a GL thread
 * would. tap and drag send touches to the curl view's parent and then draw frames, and waitFor
 * polls with looper idling for about ten seconds.
 */
package com.evderen.shucheng.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.downloader.DownloadService;
import com.downloader.DownloadStatus;
import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.bookcase.Shelf;
import com.evderen.shucheng.activity.MainActivity;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.datacenter.PDFDataCenter;
import com.evderen.shucheng.datacenter.UserDataCenter;
import com.evderen.shucheng.download.PDFManager;
import com.evderen.shucheng.entity.DataLevel;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.Result_OneBook;

import net.evderen.pdfpage.curl.ControlGroup;
import net.evderen.pdfpage.curl.CurlRenderer;
import net.evderen.pdfpage.curl.CurlView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

/**
 * The reader on a book downloaded from stubs/server (bash stubs/server/run.sh): SC0001, 6 pages.
 * Robolectric has no GL thread, so the test plays it: it tells the renderer the surface size and
 * draws the frames that finish a page turn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadActivityTest {
    /**
     * The proxy's handler answers every GL10 call with null. This object is what the renderer is
     * handed as its GL.
     */
    static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> null);
    Application app;
    Json_SimpleBook book;
    /**
     * open() sets this controller and close() destroys it, so close() only works after open().
     */
    ActivityController<ReadActivity> reader;
    /** The screen the book is opened from (the shelf passes its activity). */
    Activity shelf;

    @Before
    public void downloadBook() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 total, free and available blocks for the external storage directory,
        // the figures any free-space check on it will read.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // The service is created so that the download runs and reports its states through
        // OBSERVER.
        Robolectric.buildService(DownloadService.class).create();
        // a reader of its own, bound to this device, so what another test read and synced to the server doesn't come back
        SCConfig.USER.changeUser(Shelf.newUser(), true);
        idle();
        boolean[] done = {false};
        // Any finished state sets the flag, and |= keeps it true once set. Each item is cast to
        // DownloadStateItem.
        DownloadService.OBSERVER.addObserver((o, item) -> done[0] |= ((DownloadService.DownloadStateItem) item).state == DownloadStatus.STATUS_FINISHED);
        // The detail reply arrives on the main looper, so waitFor, which idles it, lets the
        // callback set book.
        Lounger.getBookDetail(1, new Lounger.LoungerListener<Result_OneBook>() {
            @Override
            public void onResponse(Result_OneBook response) {
                book = response.datas;
            }
        });
        waitFor(() -> book != null);
        PDFManager.DownLoadPDF(book, false, false, new PDFManager.DownloadCallBack() {
            // A download error throws, failing the setup. The other callbacks are ignored.
            public void onError(String message) { throw new AssertionError(message); }
            public void onLimit() { }
            public void onStart() { }
            public void onPrepare() { }
        });
        waitFor(() -> done[0]);
        // With a zero animation duration, a page turn completes within the few frames the tests
        // draw.
        CurlView.mAnimationDurationTime = 0;
        // A bare activity serves as the default origin of Read, and the first test replaces it
        // with MainActivity.
        shelf = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opened from the shelf at page 1 with the file's 6 pages; the page read is kept, shown on the shelf and resumed. */
    @Test
    public void opensTheDownloadedBookAndResumesWhereLeft() throws Exception {
        UserDataCenter.insertDownloadBook(book); // on the shelf, as book detail puts it there
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.setCurrentPosition(1);
        shelf = main;
        GridView grid = main.findViewById(R.id.bookcase_grid);
        // The shelf must show the book's cell before the reader is opened from it.
        waitFor(() -> grid.getChildCount() == 1);
        ReadActivity read = open();
        // The seek bar's maximum equals the file's 6 pages, and index 0 is the first page.
        assertEquals(6, seekBar(read).getMax());
        assertEquals(0, curl(read).getCurrentIndex());
        // Each tap at 90% of the width turns forward: index 0 to 1, then 1 to 2.
        tap(read, 0.9f);
        tap(read, 0.9f);
        assertEquals(2, curl(read).getCurrentIndex());
        assertEquals(2, seekBar(read).getProgress());
        close();
        assertEquals(2, PDFDataCenter.getLastReadPage(book.id, DataLevel.书籍));
        // Index 2 is the third of six pages, and the expected 0.5 matches 3 / 6. The shelf label
        // then reads 50%.
        assertEquals(0.5f, PDFDataCenter.getReadingProgress(book.id, DataLevel.书籍), 0.001f);
        waitFor(() -> "已读 50%".equals(((TextView) grid.getChildAt(0).findViewById(R.id.bc_info)).getText().toString()));

        read = open();
        assertEquals(2, curl(read).getCurrentIndex());
    }

    /** Held sideways the reader shows two pages a view, and reopens at the same two. */
    @Test
    @Config(qualifiers = "land")
    public void resumesTheSameSpreadInLandscape() throws Exception {
        ReadActivity read = open();
        // The land qualifier puts the reader in double-page mode.
        assertTrue(curl(read).isDoublePage());
        int first = curl(read).getCurrentIndex();
        tap(read, 0.9f);
        close();
        read = open();
        // After one forward tap in landscape, the reopened reader is expected one index past the
        // starting one.
        assertEquals(first + 1, curl(read).getCurrentIndex());
    }

    /** Taps turn both ways, a thumbnail jumps, and dragging on past the last page shows the end tip. */
    @Test
    public void turnsPagesAndShowsTheTipAtTheEnd() throws Exception {
        ReadActivity read = open();
        tap(read, 0.9f);
        tap(read, 0.9f);
        // A tap at 10% of the width turns back, so the taps go 0 to 1, 1 to 2, then 2 to 1.
        tap(read, 0.1f);
        assertEquals(1, curl(read).getCurrentIndex());

        // The gallery layout's first child holds a container with one thumbnail per page, six in
        // all.
        ViewGroup list = (ViewGroup) ((ViewGroup) read.findViewById(R.id.pdf_cover_gallery_layout)).getChildAt(0);
        ViewGroup thumbnails = (ViewGroup) list.getChildAt(0);
        assertEquals(6, thumbnails.getChildCount());
        // Clicking the thumbnail at index 5 jumps to the last page and moves the seek bar with it.
        thumbnails.getChildAt(5).performClick();
        idle();
        assertEquals(5, curl(read).getCurrentIndex());
        assertEquals(5, seekBar(read).getProgress());

        // Dragging from 80% to 20% of the width on the last page reveals the end tip, a pager
        // found by id. The test waits until the pager has an adapter.
        drag(read, 0.8f, 0.2f);
        waitFor(() -> read.findViewById(R.id.similar_book_pager) != null);
        View tip = read.findViewById(R.id.similar_book_pager);
        waitFor(() -> ((android.support.v4.view.ViewPager) tip).getAdapter() != null);
        assertTrue(tip.isShown());
    }

    /** A bookmark and a note on page 2 are listed when the book is opened again; a bookmark is deleted from the list. */
    @Test
    public void bookmarksAndNotes() throws Exception {
        ReadActivity read = open();
        tap(read, 0.9f);
        // The bookmark is set on index 1, the second page.
        read.findViewById(R.id.pdf_title_bookmark_cb).performClick();
        // pizhu is called directly with a null view, and the note is saved through the latest
        // dialog.
        read.pizhu(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pizhu_et)).setText("第二页的笔记");
        dialog.findViewById(R.id.pizhu_b2).performClick();
        read.findViewById(R.id.left_menu_export).performClick();
        close();

        read = open();
        // Reopening resumes at index 1, where the bookmark and note were made.
        assertEquals(1, curl(read).getCurrentIndex());
        ListView marks = (ListView) read.findViewById(R.id.tab_1_list);
        ListView notes = (ListView) read.findViewById(R.id.tab_2_list);
        assertEquals(1, marks.getAdapter().getCount());
        assertEquals(1, ((BookMark) marks.getAdapter().getItem(0)).page);
        assertEquals("第二页的笔记", ((BookNote) notes.getAdapter().getItem(0)).contents);

        View row = marks.getAdapter().getView(0, null, marks);
        // Deleting from the row updates the adapter at once, before the book is closed.
        row.findViewById(R.id.delete).performClick();
        assertEquals(0, marks.getAdapter().getCount());
        close();
        read = open();
        // After reopening, the bookmark deletion has persisted and the note is still there.
        assertEquals(0, ((ListView) read.findViewById(R.id.tab_1_list)).getAdapter().getCount());
        assertEquals(1, ((ListView) read.findViewById(R.id.tab_2_list)).getAdapter().getCount());
    }

    /** The page is cut out, saved as a picture and shared (the share stand-in reports it cancelled). */
    @Test
    public void cropsAPageAndSavesIt() throws Exception {
        ReadActivity read = open();
        // cut is called directly with a null view and starts CropperActivity, whose intent is
        // picked up below.
        read.cut(null);
        Intent crop = waitForStarted(CropperActivity.class);
        CropperActivity cropper = Robolectric.buildActivity(CropperActivity.class, crop).setup().get();
        cropper.save(null);
        File dir = Environment.getExternalStorageDirectory();
        // Saving must leave exactly one file in the storage root whose name begins with
        // "screencropper_2".
        waitFor(() -> dir.list((d, n) -> n.startsWith("screencropper_2")).length == 1);
        cropper.share(null);
        // Sharing must write a file at the path getSaveFilePath gives for "share".
        waitFor(() -> new File(cropper.getSaveFilePath("share")).isFile());
    }

    /** From the shelf's call: PreparePDFActivity un-swaps the download, then ReadActivity opens it. */
    ReadActivity open() throws Exception {
        ReadActivity.Read(shelf, book, false, null);
        // Every intent started in the application is drained in order, and intents for other
        // activities are discarded on the way.
        Intent prepare = waitForStarted(PreparePDFActivity.class);
        Robolectric.buildActivity(PreparePDFActivity.class, prepare).setup();
        Intent intent = waitForStarted(ReadActivity.class);
        reader = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        ReadActivity read = reader.get();
        // The renderer first learns that the surface exists and then gets the ControlGroup's
        // laid-out size, as a GL thread would report them, before the queued work is idled.
        ControlGroup group = (ControlGroup) curl(read).getParent();
        CurlRenderer renderer = curl(read).getmRenderer();
        renderer.onSurfaceCreated(GL, null);
        renderer.onSurfaceChanged(GL, group.getWidth(), group.getHeight());
        idle();
        return read;
    }

    void close() {
        reader.pause().stop().destroy();
    }

    Intent waitForStarted(Class<? extends Activity> type) throws Exception {
        Intent[] found = {null};
        waitFor(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            // Intents that do not match are consumed and lost. The loop stops at the first match.
            if (i != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    static CurlView curl(ReadActivity read) {
        // The first child of the root must be the ControlGroup that holds the curl view, or the
        // cast throws.
        return ((ControlGroup) ((ViewGroup) read.findViewById(R.id.root_id)).getChildAt(0)).getmCurlView();
    }

    static SeekBar seekBar(ReadActivity read) {
        return (SeekBar) read.findViewById(R.id.pdf_bottom_seek_bar);
    }

    /** A tap at this fraction of the width, then the frames of the page turn. */
    static void tap(ReadActivity read, float x) {
        ViewGroup group = (ViewGroup) curl(read).getParent();
        long t = SystemClock.uptimeMillis();
        // The touch is placed at the given fraction of the width, halfway down the view.
        float px = group.getWidth() * x, py = group.getHeight() / 2f;
        group.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
        // The finger lifts 50 ms after touching down, so the gesture reads as a quick tap rather
        // than a press.
        group.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, px, py, 0));
        // Advancing the looper by 400 ms runs the delayed tap handling before the frames are
        // drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        frames(read);
    }

    /** A finger drawn across the page, from and to these fractions of the width. */
    static void drag(ReadActivity read, float from, float to) {
        ViewGroup group = (ViewGroup) curl(read).getParent();
        long t = SystemClock.uptimeMillis();
        float y = group.getHeight() / 2f;
        group.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, group.getWidth() * from, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five evenly spaced moves, 20 ms apart. From 0.8 to 0.2 they fall at 0.68, 0.56,
            // 0.44, 0.32 and 0.20 of the width.
            float x = group.getWidth() * (from + (to - from) * i / 5);
            group.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The finger lifts at the end point, 20 ms after the last move.
        group.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, group.getWidth() * to, y, 0));
        frames(read);
    }

    static void frames(ReadActivity read) {
        // Three frames, each followed by idling, which is enough with the zero animation duration
        // set up front.
        for (int i = 0; i < 3; i++) {
            curl(read).getmRenderer().onDrawFrame(GL);
            idle();
        }
    }

    static void idle() {
        // idle() runs only the messages due now and does not advance the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 400 rounds with 25 ms sleeps, about ten seconds of real time. The condition is checked
        // after each idle, so work posted to the looper counts.
        for (int i = 0; i < 400; i++) {
            idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(25);
        }
        // Timing out fails the test with an AssertionError rather than returning.
        throw new AssertionError("timed out");
    }
}
