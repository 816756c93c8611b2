/*
 * Exercises MainActivity's store shell and recommend page against the stub server. Store.open
 * starts the activity on a tab, Store.page waits for a fragment to become visible, and the helpers
 * at the end pull strips, banner images, book names and book ids out of the view tree. Each test
 * taps through a part of the page and asserts which fragment or activity comes up and what data it
 * holds. The package-visible helpers (bookId, specialBooks, grid, names) are shared with
 * StoreTabsTest. The @After hook waits out late replies and clears the device measurement, so one
 * test's network traffic or tablet setting cannot leak into the next.
 */
package com.evderen.shucheng.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.Wait;
import com.evderen.shucheng.activity.MainActivity;
import com.evderen.shucheng.activity.WebActivity;
import com.evderen.shucheng.chronology.ChronologyRootFragment;
import com.evderen.shucheng.custom.widget.FancyCoverFlow;
import com.evderen.shucheng.entity.Json_Advertisement;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.ResultBase;
import com.evderen.shucheng.fragment.phone.BookDetailFragment;
import com.evderen.shucheng.view.AdCoverFlow1;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The store's shell and its recommend page, through MainActivity against stubs/server
 * (bash stubs/server/run.sh): banner, book strips, ad strips, ad taps, more books and specials,
 * special and brand detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StoreRecommendTest {

    /** Job 1: six tabs, each its host's first page; a tab keeps the pages opened in it. */
    @Test
    public void storeShellHasSixTabsThatKeepTheirPages() throws Exception {
        MainActivity main = Store.open(0);
        TabHost tabs = (TabHost) main.findViewById(R.id.home_fragment_tabhost);
        assertEquals(6, tabs.getTabWidget().getTabCount());
        RecommendFragment recommend = Store.page(main, RecommendFragment.class);
        // Pushes the newest-books list into tab 0, so that later switches can show the tab keeping
        // it.
        clickAll(recommend, 1);
        MoreBookFragment more = Store.page(main, MoreBookFragment.class);

        // Expected first page of tabs 1 to 5. CategoryDetailFragment appears twice because the
        // category and paper tabs share the class.
        List<Class<? extends Fragment>> first = Arrays.asList(DownloadRankFragment.class, BargainPriceFragment.class,
                CategoryDetailFragment.class, ChronologyRootFragment.class, CategoryDetailFragment.class);
        for (int i = 1; i < 6; i++) {
            tabs.setCurrentTab(i);
            // Each tab tag is two characters, packed into one string. For i = 1 the substring
            // covers indices 2 to 3, the second tag; for i = 5 it covers indices 10 to 11, the
            // paper tab's.
            assertEquals("推荐排行特价类别年表纸书".substring(2 * i, 2 * i + 2), tabs.getCurrentTabTag());
            Fragment shown = Store.page(main, first.get(i - 1));
            // The page pushed into tab 0 must be hidden while another tab is shown.
            assertFalse(more.getView().isShown());
            if (shown instanceof CategoryDetailFragment) {
                ListView books = (ListView) shown.getView().findViewById(android.R.id.list);
                // A category list counts its head row, so a count above 1 means books have
                // arrived. Waiting here keeps a late reply from landing after the tab has changed.
                Store.until("category loaded", () -> books.getCount() > 1);
            }
        }
        // After the loop tab 5 is current, so the newest visible CategoryDetailFragment is the
        // paper tab's.
        assertEquals("纸书", title(Store.page(main, CategoryDetailFragment.class).getView()));

        tabs.setCurrentTab(0);
        // assertSame checks that tab 0 shows the very same instance, not a rebuilt page.
        assertSame(more, Store.page(main, MoreBookFragment.class));
        assertTrue(recommend.isAdded());
    }

    /** Job 2: banner and strips filled from the server's data. */
    @Test
    public void recommendPageShowsBannerAndStrips() throws Exception {
        MainActivity main = Store.open(0);
        View page = Store.page(main, RecommendFragment.class).getView();
        ViewPager banner = (ViewPager) page.findViewById(R.id.fragment_view_pager);
        Store.until("banner", () -> banner.getAdapter() != null && banner.getChildCount() > 0);
        Set<String> ads = new TreeSet<>();
        // The TreeSet sorts and drops repeats, so the expected string does not depend on page
        // order or on an image appearing twice. The order follows string comparison: "101" < "5" <
        // a URL starting with "h".
        for (View v : Store.views(banner, ImageView.class, v -> v.getTag() instanceof Json_Advertisement)) {
            ads.add(((Json_Advertisement) v.getTag()).siteurl);
        }
        assertEquals("[101, 5, http://portal.example:8384/web/news.html]", ads.toString());

        Store.until("strips", () -> grid(page, R.id.edit_recommend_layout).getCount() > 0
                && grid(page, R.id.brand_layout).getCount() > 0 && grid(page, R.id.pageofcenter_ad_layout).getCount() > 0);
        assertEquals(Arrays.asList("国画山水技法", "兰亭序精读", "颜真卿楷书入门", "中国建筑史话"), names(grid(page, R.id.edit_recommend_layout)));
        // The strip shows nine books, while its full list on the more-books page has twelve.
        assertEquals(9, grid(page, R.id.newest_putaway_layout).getCount());
        assertEquals("油画色彩", names(grid(page, R.id.newest_putaway_layout)).get(0));
        assertEquals(2, grid(page, R.id.pageofcenter_ad_layout).getCount());
        assertEquals(3, grid(page, R.id.special_layout).getCount());
        // Brand tiles carry a ResultBase tag, and getNameUrl gives the brand's name.
        assertEquals("文华出版社", ((ResultBase) grid(page, R.id.brand_layout).getChildAt(0).getTag()).getNameUrl());
    }

    /** Job 3: a banner or strip ad opens its web page, book or special. */
    @Test
    public void adTapsOpenTheirScreens() throws Exception {
        MainActivity main = Store.open(0);
        View page = Store.page(main, RecommendFragment.class).getView();
        // Both banner images are polled, as banner() returns null until they exist.
        Store.until("banner", () -> banner(page, "5") != null && banner(page, "101") != null);

        banner(page, "5").performClick();
        // A banner whose siteurl is "5" opens the book detail for id 5.
        assertEquals("5", bookId(Store.page(main, BookDetailFragment.class)));
        // Popping back to the recommend page makes the next tap start from the same screen.
        main.getSupportFragmentManager().popBackStackImmediate();

        banner(page, "101").performClick();
        assertEquals(Arrays.asList("兰亭序精读", "颜真卿楷书入门", "苏轼行书赏析", "赵孟頫书画集"), specialBooks(main));
        main.getSupportFragmentManager().popBackStackImmediate();

        GridView mid = grid(page, R.id.pageofcenter_ad_layout);
        Store.until("mid ads", () -> mid.getChildCount() == 2);
        // Picks the mid-strip ad whose title is "10", then clicks it by its index within the grid.
        View special = Store.views(mid, View.class, v -> v.getTag() instanceof Json_Advertisement
                && "10".equals(((Json_Advertisement) v.getTag()).title)).get(0);
        mid.performItemClick(special, mid.indexOfChild(special), 0);
        assertEquals(Arrays.asList("国画山水技法", "花鸟画入门"), specialBooks(main));
        main.getSupportFragmentManager().popBackStackImmediate();

        Store.until("web ad", () -> banner(page, "http://portal.example:8384/web/news.html") != null);
        banner(page, "http://portal.example:8384/web/news.html").performClick();
        Intent web = Wait.startedActivity(5);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://portal.example:8384/web/news.html", web.getStringExtra("URL"));
    }

    /** Job 4: a strip's "all" lists every book of its kind, paging ended by a short page; specials and brands likewise. */
    @Test
    public void moreBooksAndMoreSpecials() throws Exception {
        MainActivity main = Store.open(0);
        RecommendFragment recommend = Store.page(main, RecommendFragment.class);
        clickAll(recommend, 1);
        View more = Store.page(main, MoreBookFragment.class).getView();
        assertEquals("最新上架", title(more));
        PullToRefreshGridView grid = (PullToRefreshGridView) more.findViewById(R.id.pull_refresh_grid);
        // The full list has twelve books, against nine in the strip.
        Store.until("books", () -> grid.getRefreshableView().getCount() == 12);
        // With all twelve loaded, the test expects pull-to-refresh to be switched off.
        assertFalse(grid.isPullToRefreshEnabled());
        GridView books = grid.getRefreshableView();
        assertEquals("油画色彩", names(books).get(0));
        // A null view is passed, so the click is driven by position alone; position 0 must open
        // book 10.
        books.performItemClick(null, 0, 0);
        assertEquals("10", bookId(Store.page(main, BookDetailFragment.class)));
        main.getSupportFragmentManager().popBackStackImmediate();
        // The two pops remove the book detail and then the more-books page, which brings the
        // recommend page back.
        main.getSupportFragmentManager().popBackStackImmediate();

        View page = recommend.getView();
        // The brand strip's "all" icon has the ad-strip id ad_special_all, not book_special_all.
        page.findViewById(R.id.brand_layout).findViewById(R.id.ad_special_all).performClick();
        View brands = Store.page(main, MoreSpecialFragment.class).getView();
        assertEquals("品牌专区", title(brands));
        GridView list = ((PullToRefreshGridView) brands.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        Store.until("brands", () -> list.getCount() == 3);
        assertEquals("墨香书局", ((ResultBase) list.getItemAtPosition(1)).getNameUrl());
        // A brand opens a SpecialDetailFragment, whose listed books are then read.
        list.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("颜真卿楷书入门", "国画山水技法", "中国建筑史话", "民间剪纸"), specialBooks(main));
    }

    /** Job 5: a special's detail shows its name, text, ads and books; a book opens its detail. */
    @Test
    public void specialDetailListsItsBooks() throws Exception {
        MainActivity main = Store.open(0);
        View page = Store.page(main, RecommendFragment.class).getView();
        GridView specials = grid(page, R.id.special_layout);
        Store.until("specials", () -> specials.getChildCount() == 3);
        specials.performItemClick(specials.getChildAt(0), 0, 0);

        View detail = Store.page(main, SpecialDetailFragment.class).getView();
        assertEquals(Arrays.asList("兰亭序精读", "颜真卿楷书入门", "苏轼行书赏析", "赵孟頫书画集"), specialBooks(main));
        assertEquals("书圣专题", title(detail));
        assertEquals("晋唐宋元书法名家。", ((TextView) detail.findViewById(R.id.view_special_detail_headview_info)).getText().toString());
        Store.until("ads", () -> detail.findViewById(R.id.viewflow) != null);
        // The detail's ad flow is expected to hold four ads.
        assertEquals(4, ((AdapterView<?>) detail.findViewById(R.id.viewflow)).getAdapter().getCount());

        ListView list = ((PullToRefreshListView) detail.findViewById(R.id.fragment_special_detail_listview)).getRefreshableView();
        // The row is built straight from the adapter, so the click does not depend on which rows
        // the list has laid out.
        View row = list.getAdapter().getView(3, null, list);
        list.performItemClick(row, 3, 2);
        assertEquals("3", bookId(Store.page(main, BookDetailFragment.class)));
    }

    /** Tablets: the cover-flow banner opens, and a special lists its books two to a row. */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletLayoutsOpen() throws Exception {
        // Measures the device again so the xlarge qualifiers make the app use its tablet layouts.
        Store.deviceFromQualifiers();
        MainActivity main = Store.open(0);
        View page = Store.page(main, RecommendFragment.class).getView();
        assertTrue(Store.page(main, AdCoverFlow1.class).isAdded());
        FancyCoverFlow flow = (FancyCoverFlow) page.findViewById(R.id.fancyCoverFlow);
        Store.until("covers", () -> ((Integer) flow.getAdapter().getItem(4)) == 1);
        flow.performItemClick(flow.getSelectedView(), 2002, 1);

        View detail = Store.page(main, SpecialDetailFragment.class).getView();
        ListView list = ((PullToRefreshListView) detail.findViewById(R.id.fragment_special_detail_listview)).getRefreshableView();
        Store.until("rows", () -> list.getCount() == 3);
        View row = list.getAdapter().getView(1, null, list);
        // Each tablet row holds two books, and this taps the second slot of row 1, expected to be
        // book 2.
        row.findViewById(R.id.item_two_cloumn_book_a2).performClick();
        assertEquals("2", bookId(Store.page(main, BookDetailFragment.class)));
    }

    @After
    public void settle() throws Exception {
        // Without this, replies to one test's requests could arrive during the next test.
        Store.settle();
    }

    private static String title(View page) {
        return ((TextView) page.findViewById(R.id.bar_title_text)).getText().toString();
    }

    /** Taps the "all" icon of the nth strip of the recommend page (0 editor's picks, 1 newest). */
    private static void clickAll(RecommendFragment recommend, int n) throws Exception {
        // Waits until both book strips' "all" icons exist, because index n relies on their order:
        // 0 for editor's picks, 1 for newest.
        Store.until("strip", () -> Store.views(recommend.getView(), View.class, v -> v.getId() == R.id.book_special_all).size() == 2);
        Store.views(recommend.getView(), View.class, v -> v.getId() == R.id.book_special_all).get(n).performClick();
    }

    /** The banner image showing the ad whose siteurl is given, or null. */
    private static View banner(View page, String siteurl) {
        // The search is limited to adLayout, so strip images with the same tag cannot match. It
        // returns null rather than failing, so Store.until can poll it.
        List<ImageView> found = Store.views(page.findViewById(R.id.adLayout), ImageView.class,
                v -> v.getTag() instanceof Json_Advertisement && siteurl.equals(((Json_Advertisement) v.getTag()).siteurl));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The id of the book a detail page was opened for. */
    static String bookId(BookDetailFragment detail) {
        long id = detail.getArguments().getLong(BookDetailFragment.ID);
        // An ID argument of -1 means the detail was opened with a book object, whose id is then
        // read from "DATA".
        return id != -1 ? String.valueOf(id) : ((Json_SimpleBook) detail.getArguments().getSerializable("DATA")).id;
    }

    /** The names of the books listed by the special detail page shown. */
    static List<String> specialBooks(MainActivity main) throws Exception {
        View detail = Store.page(main, SpecialDetailFragment.class).getView();
        ListView list = ((PullToRefreshListView) detail.findViewById(R.id.fragment_special_detail_listview)).getRefreshableView();
        // Waits until at least one book name is present before reading the list.
        Store.until("special's books", () -> !names(list).isEmpty());
        return names(list);
    }

    /** The grid of the book or ad strip placed in the container. */
    static GridView grid(View page, int container) {
        View strip = page.findViewById(container);
        View books = strip.findViewById(R.id.book_special_grid);
        // A strip container holds either a book grid or an ad grid; the book grid is tried first.
        return (GridView) (books != null ? books : strip.findViewById(R.id.ad_special_grid));
    }

    /** The names of the books a list or grid shows. */
    static List<String> names(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object o = list.getItemAtPosition(i);
            // Items that are not books, such as head rows or ads, are skipped, so only book names
            // are returned.
            if (o instanceof Json_SimpleBook) {
                out.add(((Json_SimpleBook) o).name);
            }
        }
        return out;
    }
}
