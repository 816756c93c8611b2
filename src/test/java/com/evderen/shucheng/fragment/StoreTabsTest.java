/*
 * Drives the store's rank, bargain, category and paper-book tabs through MainActivity against the
 * stub server. Store supplies tab opening, waiting and the pull-up gesture, and StoreRecommendTest
 * supplies the strip, name and book-id helpers. The category tests read the bubble views directly.
 * bubbles() walks every bubble layout, collects each CircleShape's name and count into a sorted
 * map, and asserts that no two bubble holders overlap. books() skips a category list's head row.
 * Each test ends with Store.settle, so late replies and the device measurement do not carry into
 * the next test.
 */
package com.evderen.shucheng.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evderen.library.widget.HorizontalListView.HorizontalListView;
import com.evderen.shucheng.R;
import com.evderen.shucheng.activity.MainActivity;
import com.evderen.shucheng.fragment.phone.BookDetailFragment;
import com.evderen.shucheng.view.CircleShape;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The store's rank, bargain, category and paper-book tabs, through MainActivity against
 * stubs/server (bash stubs/server/run.sh).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StoreTabsTest {

    @After
    public void settle() throws Exception {
        Store.settle();
    }

    /** Job 1: ranked by downloads with badges; a pull-up asks for the next page, which adds nothing here; a row opens its book. */
    @Test
    public void rankListPagesAndOpensBooks() throws Exception {
        MainActivity main = Store.open(1);
        View page = Store.page(main, DownloadRankFragment.class).getView();
        PullToRefreshListView ptr = (PullToRefreshListView) page.findViewById(R.id.download_rank_refresh_list);
        ListView list = ptr.getRefreshableView();
        Store.until("rank", () -> list.getCount() == 9);
        assertEquals(Arrays.asList("颜真卿楷书入门", "国画山水技法", "敦煌壁画"), StoreRecommendTest.names(list).subList(0, 3));
        // The row is built from the adapter to read its rank badge. First place shows "1" on a
        // GradientDrawable filled with the first_c colour.
        TextView badge = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.book_number);
        assertEquals("1", badge.getText().toString());
        assertEquals(main.getResources().getColor(R.color.first_c), ((GradientDrawable) badge.getBackground()).getColor().getDefaultColor());

        Store.pullUp(ptr);
        // The pull-up must start a refresh, meaning a request for the next page.
        assertTrue(ptr.isRefreshing());
        Store.until("page 2", () -> !ptr.isRefreshing());
        // Once the refresh ends the list still holds nine books, so the second page added nothing.
        assertEquals(9, list.getCount());

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("5", StoreRecommendTest.bookId(Store.page(main, BookDetailFragment.class)));
    }

    /** Job 2: banner, today's offers, ad strips and free zone; "all" opens its list, the free zone's by newest or by downloads. */
    @Test
    public void bargainTabAndFreeZone() throws Exception {
        MainActivity main = Store.open(2);
        View page = Store.page(main, BargainPriceFragment.class).getView();
        assertEquals("特价", ((TextView) page.findViewById(R.id.bar_title_text)).getText().toString());
        android.support.v4.view.ViewPager banner = (android.support.v4.view.ViewPager) page.findViewById(R.id.fragment_view_pager);
        // Waits for the banner adapter and for the free and bottom strips to reach their expected
        // counts. The other strips are read straight after and assumed loaded with them.
        Store.until("strips", () -> banner.getAdapter() != null
                && StoreRecommendTest.grid(page, R.id.price_free_layout).getCount() == 3
                && StoreRecommendTest.grid(page, R.id.price_bottomAD_layout).getCount() == 1);
        assertEquals(Arrays.asList("工艺美术概论", "赵孟頫书画集", "苏轼行书赏析"),
                StoreRecommendTest.names(StoreRecommendTest.grid(page, R.id.price_sepcial_layout)));
        assertEquals(1, StoreRecommendTest.grid(page, R.id.price_pageofcenter_ad_layout).getCount());

        page.findViewById(R.id.price_sepcial_layout).findViewById(R.id.book_special_all).performClick();
        assertEquals("今日特价", ((TextView) Store.page(main, MoreBookFragment.class).getView().findViewById(R.id.bar_title_text)).getText().toString());
        // Pops back so the free zone's "all" icon is tapped from the bargain page.
        main.getSupportFragmentManager().popBackStackImmediate();

        page.findViewById(R.id.price_free_layout).findViewById(R.id.book_special_all).performClick();
        View free = Store.page(main, FreeZoneMoreBookFragment.class).getView();
        android.widget.GridView grid = ((PullToRefreshGridView) free.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        Store.until("newest", () -> grid.getCount() == 3);
        assertEquals(Arrays.asList("赵孟頫书画集", "颜真卿楷书入门", "花鸟画入门"), StoreRecommendTest.names(grid));
        // The hot button reorders the same three books by downloads instead of newest first.
        free.findViewById(R.id.btn_hot).performClick();
        Store.until("hot", () -> grid.getCount() == 3);
        assertEquals(Arrays.asList("颜真卿楷书入门", "花鸟画入门", "赵孟頫书画集"), StoreRecommendTest.names(grid));
    }

    /** Job 3: channel tabs, one bubble per sub-category, none overlapping; the type filter recounts them and reloads the list; an empty next page keeps it. */
    @Test
    public void categoryBubblesAndTypeFilter() throws Exception {
        MainActivity main = Store.open(3);
        View page = Store.page(main, CategoryDetailFragment.class).getView();
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.listview)).getRefreshableView();
        Store.until("books", () -> books(list).size() == 5);
        // The TreeMap sorts bubbles by name, so the expected string does not depend on layout
        // order.
        assertEquals("{楷书=2, 篆刻=1, 行书=2}", bubbles(page).toString());
        assertEquals("颜真卿楷书入门", books(list).get(0));
        assertEquals("篆刻基础", books(list).get(4));

        page.findViewById(R.id.type_select_text_icon).performClick();
        // The type filter opens a popup window, taken from the application's shadow as the latest
        // one, and the e-book entry is tapped in it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ebook_text).performClick();
        Store.until("e-books", () -> books(list).size() == 4 && bubbles(page).get("篆刻") == 0);
        assertEquals("电子书", ((TextView) page.findViewById(R.id.type_select_text)).getText().toString());
        assertEquals("{楷书=2, 篆刻=0, 行书=2}", bubbles(page).toString());

        HorizontalListView tabs = (HorizontalListView) page.findViewById(R.id.tab_horizontal_list);
        assertEquals(3, tabs.getAdapter().getCount());
        // Switches to the second channel, whose bubbles replace the first channel's.
        tabs.performItemClick(tabs.getChildAt(1), 1, 1);
        Store.until("painting", () -> bubbles(page).containsKey("国画"));
        assertEquals("{国画=2, 壁画=1, 油画=1}", bubbles(page).toString());
        // The list reloads separately from the bubbles, so it is waited for on its own.
        Store.until("its books", () -> books(list).size() == 4);
        PullToRefreshListView ptr = (PullToRefreshListView) page.findViewById(R.id.listview);
        Store.pullUp(ptr);
        assertTrue(ptr.isRefreshing());
        Store.until("page 2", () -> !ptr.isRefreshing());
        // The pull-up brought an empty next page, and the four books are kept.
        assertEquals(4, books(list).size());
    }

    /** Job 3: a bubble narrows to its sub-category, whose own bubbles go down again to one with none below; a row opens its book. */
    @Test
    public void bubbleOpensTheNextLevel() throws Exception {
        MainActivity main = Store.open(3);
        View page = Store.page(main, CategoryDetailFragment.class).getView();
        HorizontalListView tabs = (HorizontalListView) Store.views(page, View.class, v -> v.getId() == R.id.tab_horizontal_list).get(0);
        // Waits for the first channel to finish loading before switching, so its reply cannot
        // arrive after the second channel's.
        Store.until("tabs", () -> tabs.getAdapter().getCount() == 3 && bubbles(page).containsKey("楷书"));
        tabs.performItemClick(tabs.getChildAt(1), 1, 1);
        Store.until("painting", () -> bubbles(page).containsKey("国画"));

        bubble(page, "国画").performClick();
        CategoryNextLevel level = Store.page(main, CategoryNextLevel.class);
        View next = level.getView();
        assertEquals("国画", ((TextView) next.findViewById(R.id.bar_title_text)).getText().toString());
        ListView list = ((PullToRefreshListView) next.findViewById(R.id.listview)).getRefreshableView();
        Store.until("level 2", () -> books(list).size() == 2 && bubbles(next).size() == 2);
        assertEquals("{山水=1, 花鸟=1}", bubbles(next).toString());
        assertEquals(Arrays.asList("国画山水技法", "花鸟画入门"), books(list));

        bubble(next, "山水").performClick();
        // Tapping a bubble on a next-level page adds a new CategoryNextLevel, so this waits for
        // the newest visible one to differ from the first.
        Store.until("level 3", () -> Store.visible(main, CategoryNextLevel.class) != level);
        View last = Store.visible(main, CategoryNextLevel.class).getView();
        ListView books = ((PullToRefreshListView) last.findViewById(R.id.listview)).getRefreshableView();
        // The last level lists one book and a single bubble, the sub-category itself.
        Store.until("its book", () -> books(books).size() == 1 && bubbles(last).size() == 1);
        assertEquals("{山水=1}", bubbles(last).toString());
        assertEquals("国画山水技法", books(books).get(0));
        // Position 1 is the first book, as position 0 is the list's head row.
        books.performItemClick(books.getAdapter().getView(1, null, books), 1, 0);
        assertEquals("5", StoreRecommendTest.bookId(Store.page(main, BookDetailFragment.class)));
    }

    /** Job 3: on a phone, a tab and a sub-category with thirty sub-categories each show a bubble for every one. */
    @Test
    public void thirtySubcategoriesAllGetABubble() throws Exception {
        MainActivity main = Store.open(3);
        View page = Store.page(main, CategoryDetailFragment.class).getView();
        HorizontalListView tabs = (HorizontalListView) Store.views(page, View.class, v -> v.getId() == R.id.tab_horizontal_list).get(0);
        Store.until("tabs", () -> tabs.getAdapter().getCount() == 3 && bubbles(page).containsKey("楷书"));
        tabs.performItemClick(tabs.getChildAt(2), 2, 2);
        // Thirty bubbles are expected for the third channel on a phone.
        Store.until("crafts", () -> bubbleCount(page) == 30);
        bubble(page, "工艺美术").performClick();
        View next = Store.page(main, CategoryNextLevel.class).getView();
        Store.until("level 2", () -> bubbleCount(next) == 30);
    }

    /** Job 4: the category screen for paper books only, its tabs, filter and cart hidden; search looks in paper books. */
    @Test
    public void paperBooksTab() throws Exception {
        MainActivity main = Store.open(5);
        View page = Store.page(main, CategoryDetailFragment.class).getView();
        assertEquals("纸书", ((TextView) page.findViewById(R.id.bar_title_text)).getText().toString());
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.listview)).getRefreshableView();
        Store.until("paper books", () -> books(list).size() == 1 && !bubbles(page).isEmpty());
        assertEquals("篆刻基础", books(list).get(0));
        // Only paper books are counted, so sub-categories without any keep a bubble at 0.
        assertEquals("{楷书=0, 篆刻=1, 行书=0}", bubbles(page).toString());
        assertFalse(page.findViewById(R.id.tab_horizontal_list).isShown());
        assertFalse(page.findViewById(R.id.type_select_ll).isShown());
        // The right title button is hidden by a width of 0. isShown checks visibility, not size,
        // so the width is asserted instead.
        assertEquals(0, page.findViewById(R.id.bar_title_right_ibtn).getLayoutParams().width);

        page.findViewById(R.id.bar_title_mid_ibtn).performClick();
        // Search opened from the paper tab carries search_scope 1.
        assertEquals(1, Store.page(main, SearchFragment.class).getArguments().getInt("search_scope"));
    }

    /** Each bubble's name and count, checking on the way that no two bubbles overlap. */
    private static Map<String, Integer> bubbles(View page) {
        // Each new holder is checked against every holder placed before it, so all pairs are
        // compared once.
        Map<String, Integer> out = new TreeMap<>();
        List<View> placed = new ArrayList<>();
        for (View layout : Store.views(page, RelativeLayout.class, v -> v.getId() == R.id.bubble_layout)) {
            for (int i = 0; i < ((ViewGroup) layout).getChildCount(); i++) {
                View holder = ((ViewGroup) layout).getChildAt(i);
                // A holder's first child has a ShapeDrawable background whose CircleShape carries
                // the bubble's name and count.
                CircleShape c = (CircleShape) ((ShapeDrawable) ((ViewGroup) holder).getChildAt(0).getBackground()).getShape();
                out.put(c.getText(), c.getTextNumber());
                for (View other : placed) {
                    // Holders are treated as circles with their layout width as diameter, with 2
                    // px of slack. Widths 100 and 60 need centres at least (100 + 60) / 2 − 2 = 78
                    // apart.
                    assertTrue(c.getText() + " overlaps", distance(holder, other) >= (width(holder) + width(other)) / 2f - 2);
                }
                placed.add(holder);
            }
        }
        return out;
    }

    /** The names of the books of a category list, whose first row is its head. */
    private static List<String> books(ListView list) {
        List<String> out = new ArrayList<>();
        // Starts at 1 to skip the head row. Any other non-book item would make the cast fail.
        for (int i = 1; i < list.getCount(); i++) {
            out.add(((com.evderen.shucheng.entity.Json_SimpleBook) list.getItemAtPosition(i)).name);
        }
        return out;
    }

    private static Button bubble(View page, String name) {
        for (Button b : Store.views(page, Button.class, b -> b.getBackground() instanceof ShapeDrawable
                && ((ShapeDrawable) b.getBackground()).getShape() instanceof CircleShape)) {
            if (name.equals(((CircleShape) ((ShapeDrawable) b.getBackground()).getShape()).getText())) {
                return b;
            }
        }
        // Throwing an AssertionError makes the test fail with the missing bubble's name.
        throw new AssertionError("no bubble " + name);
    }

    private static int bubbleCount(View page) {
        // Counts the buttons drawn as a CircleShape, which is how bubbles are recognised here.
        return Store.views(page, Button.class, b -> b.getBackground() instanceof ShapeDrawable
                && ((ShapeDrawable) b.getBackground()).getShape() instanceof CircleShape).size();
    }

    private static int width(View holder) {
        // The planned layout width is used rather than the measured one, matching the margins that
        // distance reads.
        return holder.getLayoutParams().width;
    }

    private static double distance(View a, View b) {
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) a.getLayoutParams();
        RelativeLayout.LayoutParams q = (RelativeLayout.LayoutParams) b.getLayoutParams();
        // Centres come from RelativeLayout margins plus half the size. A holder with leftMargin 0
        // and width 100 is centred at x = 50.
        return Math.hypot(p.leftMargin + p.width / 2f - q.leftMargin - q.width / 2f, p.topMargin + p.height / 2f - q.topMargin - q.height / 2f);
    }
}
