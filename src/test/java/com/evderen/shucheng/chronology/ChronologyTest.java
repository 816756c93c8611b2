/*
 * Robolectric tests of the store's chronology tab in MainActivity, driven against a running stub
 * server. Before each test the activity is built, the tab at index 4 is clicked, and the root's
 * subject buttons are awaited. Views are read through shown(), which scans the support fragments
 * that have a visible view and keeps the last match, so the newest page wins. Interaction uses
 * performClick and synthetic two-finger pinches. waitFor drains the main looper between sleeps so
 * that network replies reach the UI. The picture test also takes the download manager's part
 * through Robolectric's shadow.
 */
package com.evderen.shucheng.chronology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evderen.shucheng.C2Support;
import com.evderen.shucheng.R;
import com.evderen.shucheng.activity.MainActivity;
import com.evderen.shucheng.fragment.RealTabHost;
import com.evderen.shucheng.fragment.base.ActivityPop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import uk.co.senab.photoview.PhotoView;

/** The store's chronology tab ("年表") against stubs/server (bash stubs/server/run.sh). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ChronologyTest {
    // Set afresh in openTab before each test; every helper looks views up through it.
    MainActivity main;

    @Before
    public void openTab() throws Exception {
        // setup() takes the activity through create, start and resume.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab host appears only after the main looper has run, so it is awaited rather than
        // read at once.
        waitFor(() -> main.findViewById(R.id.home_fragment_tabhost) != null);
        ((TabHost) main.findViewById(R.id.home_fragment_tabhost)).getTabWidget().getChildTabViewAt(4).performClick();
        // The root counts as open once its content group has at least one child.
        waitFor(() -> root() != null && root().getChildCount() > 0);
    }

    /** The server has 书法, 国画 and 篆刻: those bubbles open, the other ten are dimmed. */
    @Test
    public void rootSyncsTheSubjectsAndDimsThoseWithoutData() {
        // Clickable buttons are collected in child order. Every other button must have a
        // background alpha under 0x80, that is below 128 of 255.
        List<String> live = new ArrayList<>();
        for (int i = 0; i < root().getChildCount(); i++) {
            Button b = (Button) root().getChildAt(i);
            if (b.isClickable()) live.add(b.getText().toString());
            else assertTrue(b.getText() + " dimmed", alpha(b) < 0x80);
        }
        // This is the order of the buttons on screen, not the order named in the comment above.
        assertEquals(List.of("篆刻", "书法", "国画"), live);
        // Thirteen buttons in all: three live and ten dimmed.
        assertEquals(13, root().getChildCount());
    }

    /** A root page left before its subjects' reply arrives lets the reply go. */
    @Test
    public void rootLeftBeforeTheReply() throws Exception {
        // A bare host activity, so the root fragment runs without MainActivity.
        ActivityController<C2Support.Host> host = Robolectric.buildActivity(C2Support.Host.class).setup();
        ActivityPop.addNewFragment(host.get().getSupportFragmentManager(), C2Support.Host.CONTAINER, C2Support.Host.CONTAINER,
                ChronologyRootFragment.newInstance());
        // Runs the add at once, so the fragment's view exists and its request is sent before
        // teardown.
        host.get().getSupportFragmentManager().executePendingTransactions();
        // The host is destroyed before the reply can be handled. The test has no assertion: it
        // passes if the teardown and C2Support.settle return without throwing.
        host.pause().stop().destroy();
        C2Support.settle();
    }

    /** 书法 shows its level-1 dynasties with their level-3 authors; a pinch out goes to level 2. */
    @Test
    public void subjectShowsDynastiesAndAuthorsByLevel() throws Exception {
        openSubject("书法");
        assertEquals(List.of("先秦", "秦汉", "魏晋南北朝", "隋唐", "宋元", "明清"), dynasties());
        assertTrue(texts(R.id.chronology_a_layout).containsAll(List.of("王羲之", "颜真卿", "兰亭序摹本")));
        // 苏轼 is a level-2 author, so level 1 must not list him.
        assertFalse(texts(R.id.chronology_a_layout).contains("苏轼"));

        // Each finger moves from 100 to 180 px off the centre, which spreads them.
        pinch(main.findViewById(R.id.chronology_gesture_view), 100, 180);
        // The level change arrives asynchronously, so the test waits for a level-2 dynasty name.
        waitFor(() -> dynasties().contains("北宋"));
        assertEquals(List.of("东晋", "唐", "北宋", "元", "清"), dynasties());
        assertTrue(texts(R.id.chronology_a_layout).containsAll(List.of("苏轼", "赵孟頫")));
    }

    /** Dynasty intro, an author with books and works, a work's picture, and the about page. */
    @Test
    public void detailPagesOfDynastyAuthorPictureAndAbout() throws Exception {
        openSubject("书法");
        pinch(main.findViewById(R.id.chronology_gesture_view), 100, 180);
        waitFor(() -> dynasties().contains("东晋"));

        // The title button of the 东晋 block opens that dynasty's intro page.
        blockOf("东晋").findViewById(R.id.dynasty_l_title_btn).performClick();
        waitFor(() -> shown(R.id.intro_pop_intro) != null);
        assertEquals("二王书风。", ((TextView) shown(R.id.intro_pop_intro)).getText().toString());
        // The intro page's list has exactly one entry.
        assertEquals(1, ((ListView) shown(R.id.intro_pop_lv)).getAdapter().getCount());
        back();

        // Tapping an author label opens the author page. The wait covers the name, the books
        // layout and the pictures layout, which fill separately.
        label("颜真卿").performClick();
        waitFor(() -> shown(R.id.author_name) != null && shown(R.id.author_books_layout).isShown()
                && shown(R.id.author_pic_ll).isShown());
        assertEquals("祭侄文稿。", ((TextView) shown(R.id.author_intro)).getText().toString());
        ViewPager books = (ViewPager) shown(R.id.author_book_viewpager);
        assertTrue(books.getAdapter().getCount() > 0);
        ViewPager works = (ViewPager) shown(R.id.author_viewpager);
        // Exactly one work for this author.
        assertEquals(1, works.getAdapter().getCount());
        // Tapping the first work's page opens the picture pager.
        works.getChildAt(0).performClick();

        // The work's picture is a PDF fetched by the system's download manager; here the test does
        // the download manager's part: it saves the file where asked and reports it done.
        waitFor(() -> shown(R.id.fragment_pic_pager) != null);
        // The picture page's title is the work's name.
        assertEquals("祭侄文稿", ((TextView) shown(R.id.fragment_pic_name_txt)).getText().toString());
        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // Scans ids upward from 0 until the shadow holds a recorded request, giving the lowest
        // enqueued id.
        long id = 0;
        while (shadowOf(dm).getRequest(id) == null) id++;
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        // Saves to the destination the app asked for, with the bytes fetched from the request's
        // own URI.
        File file = new File(shadowOf(request).getDestination().getPath());
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Tells the app the download with that id is done, as the system would.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // An array cell, so the wait's lambda can keep the PhotoView it found.
        PhotoView[] photo = new PhotoView[1];
        // shown once the page is drawn through MuPDFCore (the stand-in draws it white) over the
        // Picasso preview
        waitFor(() -> (photo[0] = photoView((ViewGroup) shown(R.id.fragment_pic_pager))) != null
                && photo[0].getDrawable() instanceof BitmapDrawable && isWhitePage(((BitmapDrawable) photo[0].getDrawable()).getBitmap()));
        // The first back leaves the picture page; the second leaves the author page.
        back();
        back();

        // The right title button opens the about page with the expert list.
        shown(R.id.bar_title_right_ibtn).performClick();
        waitFor(() -> shown(R.id.expert_list) != null && ((ListView) shown(R.id.expert_list)).getAdapter() != null);
        ListView experts = (ListView) shown(R.id.expert_list);
        // header, two experts, footer
        assertEquals(4, experts.getAdapter().getCount());
        // Position 3 is the footer. getView with a null convertView inflates a new row so its text
        // can be read.
        View editors = experts.getAdapter().getView(3, null, experts);
        assertEquals("年表编辑组", ((TextView) editors.findViewById(R.id.editor_content)).getText().toString());
        assertEquals("书城编辑部", ((TextView) editors.findViewById(R.id.planner_content)).getText().toString());
    }

    ViewGroup root() {
        return (ViewGroup) main.findViewById(R.id.chronology_root_content);
    }

    // Clicks every root button whose text equals name, then waits until the dynasty layout is
    // shown and lists at least one dynasty.
    void openSubject(String name) throws Exception {
        for (int i = 0; i < root().getChildCount(); i++) {
            Button b = (Button) root().getChildAt(i);
            if (b.getText().toString().equals(name)) b.performClick();
        }
        waitFor(() -> shown(R.id.chronology_d_layout) != null && !dynasties().isEmpty());
    }

    // Only C_Layout children count as dynasty blocks. Each name comes from the block's
    // dynasty_l_title. If the layout is not shown, the result is empty.
    List<String> dynasties() {
        List<String> names = new ArrayList<>();
        ViewGroup d = (ViewGroup) shown(R.id.chronology_d_layout);
        for (int i = 0; d != null && i < d.getChildCount(); i++) {
            if (d.getChildAt(i) instanceof C_Layout) {
                names.add(((TextView) d.getChildAt(i).findViewById(R.id.dynasty_l_title)).getText().toString());
            }
        }
        return names;
    }

    // Returns the first child whose dynasty_l_title text equals dynasty. Children without that
    // view are skipped, and no match throws AssertionError naming the dynasty.
    View blockOf(String dynasty) {
        ViewGroup d = (ViewGroup) shown(R.id.chronology_d_layout);
        for (int i = 0; i < d.getChildCount(); i++) {
            View v = d.getChildAt(i).findViewById(R.id.dynasty_l_title);
            if (v != null && ((TextView) v).getText().toString().equals(dynasty)) return d.getChildAt(i);
        }
        throw new AssertionError(dynasty);
    }

    // Every child of the layout is cast to TextView, so a child of another type throws
    // ClassCastException.
    List<String> texts(int layout) {
        List<String> texts = new ArrayList<>();
        ViewGroup a = (ViewGroup) shown(layout);
        for (int i = 0; i < a.getChildCount(); i++) texts.add(((TextView) a.getChildAt(i)).getText().toString());
        return texts;
    }

    // Returns the first author-layout child with exactly this text, or throws AssertionError
    // naming it.
    View label(String text) {
        ViewGroup a = (ViewGroup) shown(R.id.chronology_a_layout);
        for (int i = 0; i < a.getChildCount(); i++) {
            if (((TextView) a.getChildAt(i)).getText().toString().equals(text)) return a.getChildAt(i);
        }
        throw new AssertionError(text);
    }

    /** The view with this id on the page now shown (the newest page that holds one). */
    View shown(int id) {
        // Fragments with no view, or hidden ones, are skipped. A later fragment's match replaces
        // an earlier one.
        View found = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            View v = f.getView() == null || f.isHidden() ? null : f.getView().findViewById(id);
            if (v != null) found = v;
        }
        return found;
    }

    // Clicks the left title button. waitFor(() -> true) idles the main looper once and returns, so
    // the back takes effect.
    void back() throws Exception {
        shown(R.id.bar_title_left_ibtn).performClick();
        waitFor(() -> true);
    }

    // Checks the first child of each pager page and returns the first PhotoView. It returns null
    // for a null pager or when no page has one yet.
    static PhotoView photoView(ViewGroup pager) {
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            View page = ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
            if (page instanceof PhotoView) return (PhotoView) page;
        }
        return null;
    }

    // Only the centre pixel is compared with opaque white.
    static boolean isWhitePage(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == Color.WHITE;
    }

    // Reads the current state of the background, cast to GradientDrawable, and takes the default
    // colour of its colour list. The result is 0 to 255.
    static int alpha(Button b) {
        return Color.alpha(((android.graphics.drawable.GradientDrawable)
                b.getBackground().getCurrent()).getColor().getDefaultColor());
    }

    /** Two fingers moving apart, each from `from` to `to` px off the view's centre. */
    static void pinch(View v, int from, int to) {
        // For a pinch from 100 to 180, moves are sent at 100, 110, …, 180, nine in all. Each event
        // is 20 ms after the one before.
        long t = SystemClock.uptimeMillis();
        float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
        v.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, 1, cx, cy, from));
        // A pointer-down for pointer index 1 puts the second finger on the screen.
        v.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, from));
        for (int s = from; s <= to; s += 10) v.dispatchTouchEvent(event(t += 20, MotionEvent.ACTION_MOVE, 2, cx, cy, s));
        // The second finger lifts first, then the last finger with ACTION_UP.
        v.dispatchTouchEvent(event(t += 20, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, to));
        v.dispatchTouchEvent(event(t += 20, MotionEvent.ACTION_UP, 1, cx, cy, to));
    }

    // Pointer 0 sits half px left of the centre and every other pointer half px right, all at cy.
    // The trailing arguments give meta state 0, button state 0, precision 1, and zero for device,
    // edge flags, source and flags.
    static MotionEvent event(long t, int action, int pointers, float cx, float cy, float half) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = cx + (i == 0 ? -half : half);
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(t, t, action, pointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    // Idles the main looper, then checks, then sleeps 25 ms, up to 400 rounds (about 10 s). It
    // throws AssertionError on timeout.
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }
}
