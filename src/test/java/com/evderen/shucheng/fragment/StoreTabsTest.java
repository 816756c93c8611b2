package com.evderen.shucheng.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.activity.MainActivity;
import com.evderen.shucheng.fragment.phone.BookDetailFragment;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Issue 6: the store's rank, bargain, category and paper-book tabs, through MainActivity against
 * stubs/server (bash stubs/server/run.sh).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class StoreTabsTest {

    /** Job 1: ranked by downloads with badges; a pull-up asks for the next page, which adds nothing here; a row opens its book. */
    @Test
    public void rankListPagesAndOpensBooks() throws Exception {
        MainActivity main = Store.open(1);
        View page = Store.page(main, DownloadRankFragment.class).getView();
        PullToRefreshListView ptr = (PullToRefreshListView) page.findViewById(R.id.download_rank_refresh_list);
        ListView list = ptr.getRefreshableView();
        Store.until("rank", () -> list.getCount() == 9);
        assertEquals(Arrays.asList("颜真卿楷书入门", "国画山水技法", "敦煌壁画"), StoreRecommendTest.names(list).subList(0, 3));
        TextView badge = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.book_number);
        assertEquals("1", badge.getText().toString());
        assertEquals(main.getResources().getColor(R.color.first_c), ((GradientDrawable) badge.getBackground()).getColor().getDefaultColor());

        Store.pullUp(ptr);
        assertTrue(ptr.isRefreshing());
        Store.until("page 2", () -> !ptr.isRefreshing());
        assertEquals(9, list.getCount());

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("5", StoreRecommendTest.bookId(Store.page(main, BookDetailFragment.class)));
    }
}
