package com.evderen.shucheng.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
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
import com.evderen.shucheng.custom.widget.NoScrollGridView;
import com.evderen.shucheng.entity.Json_Advertisement;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.ResultBase;
import com.evderen.shucheng.fragment.phone.BookDetailFragment;
import com.evderen.shucheng.fragment.phone.SlideADForTopFragment;
import com.evderen.shucheng.view.AdCoverFlow1;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Issue 5: the store's shell and its recommend page, through MainActivity against stubs/server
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
        System.out.println("TABS " + tabs + " w=" + tabs.getTabWidget() + " c=" + tabs.getTabWidget().getChildCount() + " cur=" + tabs.getCurrentTab());
        StoreScratchTest.dump(tabs, "");
        assertEquals(6, tabs.getTabWidget().getTabCount());
        RecommendFragment recommend = Store.page(main, RecommendFragment.class);
        clickAll(recommend, 1);
        MoreBookFragment more = Store.page(main, MoreBookFragment.class);

        Class<?>[] first = {DownloadRankFragment.class, BargainPriceFragment.class, CategoryDetailFragment.class,
                ChronologyRootFragment.class, CategoryDetailFragment.class};
        for (int i = 1; i < 6; i++) {
            tabs.setCurrentTab(i);
            Store.page(main, first[i - 1].asSubclass(android.support.v4.app.Fragment.class));
            assertFalse(more.isVisible());
        }
        assertEquals("纸书", title(Store.page(main, CategoryDetailFragment.class).getView()));

        tabs.setCurrentTab(0);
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
        java.util.Set<String> ads = new java.util.TreeSet<>();
        for (View v : Store.views(banner, ImageView.class, v -> v.getTag() instanceof Json_Advertisement)) {
            ads.add(((Json_Advertisement) v.getTag()).siteurl);
        }
        assertEquals("[101, 5, http://portal.example:8384/web/news.html]", ads.toString());

        Store.until("strips", () -> grid(page, R.id.edit_recommend_layout).getCount() > 0
                && grid(page, R.id.brand_layout).getCount() > 0 && grid(page, R.id.pageofcenter_ad_layout).getCount() > 0);
        assertEquals(Arrays.asList("国画山水技法", "兰亭序精读", "颜真卿楷书入门", "中国建筑史话"), names(grid(page, R.id.edit_recommend_layout)));
        assertEquals(9, grid(page, R.id.newest_putaway_layout).getCount());
        assertEquals("油画色彩", names(grid(page, R.id.newest_putaway_layout)).get(0));
        assertEquals(2, grid(page, R.id.pageofcenter_ad_layout).getCount());
        assertEquals(3, grid(page, R.id.special_layout).getCount());
        assertEquals("文华出版社", ((ResultBase) grid(page, R.id.brand_layout).getItemAtPosition(0)).getNameUrl());
    }

    private static String title(View page) {
        return ((TextView) page.findViewById(R.id.bar_title_text)).getText().toString();
    }

    /** Taps the "all" icon of the nth strip of the recommend page (0 editor's picks, 1 newest). */
    private static void clickAll(RecommendFragment recommend, int n) throws Exception {
        Store.until("strip", () -> Store.views(recommend.getView(), View.class, v -> v.getId() == R.id.book_special_all).size() == 2);
        Store.views(recommend.getView(), View.class, v -> v.getId() == R.id.book_special_all).get(n).performClick();
    }

    static GridView grid(View page, int container) {
        return (GridView) page.findViewById(container).findViewById(R.id.book_special_grid) != null
                ? (GridView) page.findViewById(container).findViewById(R.id.book_special_grid)
                : (GridView) page.findViewById(container).findViewById(R.id.ad_special_grid);
    }

    static List<String> names(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object o = list.getItemAtPosition(i);
            if (o instanceof Json_SimpleBook) {
                out.add(((Json_SimpleBook) o).name);
            }
        }
        return out;
    }

    static <V extends View> List<Object> tags(View root, Class<V> c, int id) {
        List<Object> out = new ArrayList<>();
        for (V v : Store.views(root, c, v -> v.getId() == id)) {
            out.add(v.getTag());
        }
        return out;
    }
}
