/*
 * Covers the store's search page: the history list kept in the app's shared preferences, the
 * new-books grid and typed suggestions, results for a word with the type spinner narrowing them,
 * the nothing-found toast, and the rule that keeps five history entries. The public helpers chain
 * from the store page to the search page to the result page, and each step relies on top, which
 * polls the fragment manager for the last page of a class. Results come from a running test
 * server, so most checks poll with Wait.until.
 */
package com.evderen.shucheng.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.Wait;
import com.evderen.shucheng.activity.MainActivity;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.fragment.phone.BookDetailFragment;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Against stubs/server (bash stubs/server/run.sh): the search page and its results, from the store's title bar. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SearchFragmentTest {

    /** The page of the class the app shows last (the top of its page stack). */
    public static <T extends Fragment> T top(FragmentActivity a, Class<T> c) throws Exception {
        // The list is rebuilt on every poll so it reflects the manager at the moment the condition
        // holds. Only fragments that have a view count, and the last one in the manager's list is
        // taken as the newest page.
        List<T> found = new ArrayList<>();
        Wait.until(() -> {
            found.clear();
            for (Fragment f : a.getSupportFragmentManager().getFragments())
                if (c.isInstance(f) && f.getView() != null) found.add(c.cast(f));
            return !found.isEmpty();
        }, 10);
        // The result of Wait.until is ignored here, so this assert turns a timeout into a failure
        // that names the missing class.
        assertTrue(c.getSimpleName() + " not shown", !found.isEmpty());
        return found.get(found.size() - 1);
    }

    /** The store's search page, opened by its title bar's middle button. */
    public static SearchFragment openSearch(MainActivity main) throws Exception {
        // The middle button of the store page's title bar opens the search page.
        top(main, RecommendFragment.class).getView().findViewById(R.id.bar_title_mid_ibtn).performClick();
        return top(main, SearchFragment.class);
    }

    /**
     * Fills in the search page's input and presses search, returning the result page once it
     * exists; its results may still be loading.
     */
    public static SearchResultFragment search(MainActivity main, View page, String word) throws Exception {
        ((TextView) page.findViewById(R.id.search_input)).setText(word);
        page.findViewById(R.id.search_btn_search).performClick();
        return top(main, SearchResultFragment.class);
    }

    static List<String> names(GridView grid) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) l.add(((Json_SimpleBook) grid.getAdapter().getItem(i)).name);
        return l;
    }

    /**
     * History lives in the shucheng preferences under the keys 1hv to 5hv, with slot 1 the newest.
     * An empty slot reads as none.
     */
    static List<String> history() {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("shucheng", Context.MODE_PRIVATE);
        List<String> l = new ArrayList<>();
        for (int i = 1; i <= 5; i++) l.add(sp.getString(i + "hv", "none"));
        return l;
    }

    @Test
    public void searchPageShowsHistoryNewBooksAndSuggestions() throws Exception {
        // commit() writes the entry synchronously before the activity is built, so the search page
        // loads it as its only history item.
        RuntimeEnvironment.getApplication().getSharedPreferences("shucheng", 0).edit().putString("1hv", "篆刻").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = openSearch(main).getView();

        ListView historyList = page.findViewById(R.id.search_history_listView);
        assertEquals(1, historyList.getAdapter().getCount());
        // Each history row's tag holds the word itself.
        assertEquals("篆刻", historyList.getAdapter().getView(0, null, historyList).getTag());
        GridView newBooks = page.findViewById(R.id.search_result_top_gridview);
        assertTrue(Wait.until(() -> newBooks.getAdapter() != null && newBooks.getAdapter().getCount() > 0, 10));

        AutoCompleteTextView input = page.findViewById(R.id.search_input);
        // Typing a single character brings suggestions from the server, so the adapter is polled,
        // then its items are compared in order.
        input.setText("书");
        ListAdapter hints = input.getAdapter();
        assertTrue(Wait.until(() -> hints.getCount() > 0, 10));
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < hints.getCount(); i++) shown.add(hints.getItem(i));
        assertEquals(Arrays.asList("颜真卿楷书入门", "苏轼行书赏析", "赵孟頫书画集"), shown);

        // Tapping a history row searches for that word directly and opens the result page.
        historyList.performItemClick(historyList.getAdapter().getView(0, null, historyList), 0, 0);
        GridView found = ((PullToRefreshGridView) top(main, SearchResultFragment.class).getView()
                .findViewById(R.id.search_result_gridview)).getRefreshableView();
        assertTrue(Wait.until(() -> found.getAdapter().getCount() > 0, 10));
        assertEquals(Arrays.asList("篆刻基础"), names(found));
    }

    @Test
    public void resultsAreTheServersMatchesForWordAndTypeAndNothingFoundToasts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = search(main, openSearch(main).getView(), "清代").getView();
        GridView grid = ((PullToRefreshGridView) page.findViewById(R.id.search_result_gridview)).getRefreshableView();
        // This word matches two books on the server, and the search also puts it in history slot
        // 1.
        assertTrue(Wait.until(() -> grid.getAdapter().getCount() == 2, 10));
        assertEquals(Arrays.asList("花鸟画入门", "篆刻基础"), names(grid));
        assertEquals("清代", history().get(0));

        // the type spinner, touched and set to paper books (102)
        assertEquals(View.VISIBLE, page.findViewById(R.id.search_result_spinner_row).getVisibility());
        Spinner type = page.findViewById(R.id.search_result_spinner);
        // a user touches the spinner once it is laid out and its first selection is reported
        assertTrue(Wait.until(type::isLaidOut, 5));
        // The condition is always false, so this simply waits out the timeout of 1. That gives the
        // spinner time to report its initial selection first.
        Wait.until(() -> false, 1);
        long t = SystemClock.uptimeMillis();
        // A synthetic ACTION_DOWN at (1,1) comes before setSelection, so the change follows a
        // touch. Position 2 leaves only one of the two results.
        type.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        type.setSelection(2);
        assertTrue(Wait.until(() -> names(grid).equals(Arrays.asList("篆刻基础")), 10));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        BookDetailFragment detail = top(main, BookDetailFragment.class);
        assertTrue(Wait.until(() -> "篆刻基础".equals(((TextView) detail.getView().findViewById(R.id.view_book_description_name)).getText().toString()), 10));

        // Goes back from the detail page to the results, then clears the toast shadow so that only
        // a toast from the next search can match.
        detail.getView().findViewById(R.id.bar_title_left_ibtn).performClick();
        ShadowToast.reset();
        ((TextView) page.findViewById(R.id.search_input)).setText("没有这个词");
        page.findViewById(R.id.search_btn_search).performClick();
        assertTrue(Wait.until(() -> "抱歉，没有相关书籍！".equals(ShadowToast.getTextOfLatestToast()), 10));
        // With no match the grid is emptied, and the failed word still enters history, ahead of
        // the earlier word.
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(Arrays.asList("没有这个词", "清代"), history().subList(0, 2));
    }

    @Test
    public void historyKeepsTheFiveLatestNewestFirstWithoutRepeats() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchFragment search = openSearch(main);
        // Six words are added in seven calls. Once the five slots are full the oldest, a, drops
        // out, and repeating c moves it to the front instead of storing it twice.
        for (String w : new String[] {"a", "b", "c", "d", "e", "f", "c"}) search.addHistoryValue(w);
        assertEquals(Arrays.asList("c", "f", "e", "d", "b"), history());
        // After adding both values, f leads only once and c is second. So "f " with its trailing
        // space is matched to f before the repeat check.
        search.addHistoryValue("f ");
        search.addHistoryValue("f");
        assertEquals(Arrays.asList("f", "c", "e", "d", "b"), history());
    }
}
