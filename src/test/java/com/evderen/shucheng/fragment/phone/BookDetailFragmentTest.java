/*
 * Robolectric tests on SDK 35 that run MainActivity against the stub server and check a book's
 * detail page once its asynchronous replies have filled it. Pages are opened either through a
 * search hit or by pushing BookDetailFragment with an id from the top RecommendFragment. Every
 * check on server data polls with Wait.until, because the replies arrive on the main looper. Each
 * test builds its own MainActivity before calling open(). The teardown waits out pending replies,
 * so the next test's requests to the same address are not held back.
 */
package com.evderen.shucheng.fragment.phone;

import static com.evderen.shucheng.fragment.SearchFragmentTest.openSearch;
import static com.evderen.shucheng.fragment.SearchFragmentTest.search;
import static com.evderen.shucheng.fragment.SearchFragmentTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.Wait;
import com.evderen.shucheng.activity.MainActivity;
import com.evderen.shucheng.datacenter.UserDataCenter;
import com.evderen.shucheng.entity.DataLevel;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.StoreType;
import com.evderen.shucheng.fragment.LoginFragment;
import com.evderen.shucheng.fragment.MoreBookFragment;
import com.evderen.shucheng.fragment.RecommendFragment;
import com.evderen.shucheng.http.CommentHttp;
import com.evderen.shucheng.http.ShoppingCartHttp;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.net.HttpURLConnection;
import java.net.URL;

/** Against stubs/server (bash stubs/server/run.sh): a book's detail page opened in the store. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BookDetailFragmentTest {

    /**
     * Each test assigns this at its start, before open() reads it.
     */
    private MainActivity main;

    /**
     * Volley finishes a request only when its reply is handed over on the main looper, and holds
     * back later requests to the same address until then; the replies still on their way are let
     * in before the next test of this JVM starts with a fresh looper.
     */
    @After
    public void letRepliesArrive() throws Exception {
        // The condition is never true, so this always waits out the whole limit of 1, letting
        // pending replies be handed over meanwhile.
        Wait.until(() -> false, 1);
    }

    /** A book's page as the store opens one by id (an ad or a notice does), shown once loaded. */
    private View open(String id, String name) throws Exception {
        // The string id is parsed because newInstance takes a long. A non-numeric id fails here
        // with NumberFormatException.
        top(main, RecommendFragment.class).openFragment(BookDetailFragment.newInstance(Long.parseLong(id)));
        View page = top(main, BookDetailFragment.class).getView();
        // Waiting for the expected name shows the detail reply has arrived, not just that the
        // layout exists. It fails after a limit of 10.
        assertTrue(Wait.until(() -> name.equals(text(page, R.id.view_book_description_name)), 10));
        return page;
    }

    private static String text(View page, int id) {
        // The view with the id must be a TextView, or the cast throws.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static int shown(View page, int id) {
        return page.findViewById(id).getVisibility();
    }

    @Test
    public void showsTheServersBookWithLabelsSimilarBooksAndComments() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View found = search(main, openSearch(main).getView(), "兰亭").getView();
        GridView grid = ((PullToRefreshGridView) found.findViewById(R.id.search_result_gridview)).getRefreshableView();
        // The search term must yield exactly one result before the click.
        assertTrue(Wait.until(() -> grid.getAdapter().getCount() == 1, 10));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        View page = top(main, BookDetailFragment.class).getView();
        // The title confirms that the detail page is on top before its fields are read.
        assertTrue(Wait.until(() -> "图书详情".equals(text(page, R.id.bar_title_text)), 10));

        assertEquals("兰亭序精读", text(page, R.id.view_book_description_name));
        assertEquals("王羲之", text(page, R.id.view_book_description_author));
        assertEquals("1.2MB", text(page, R.id.book_detail_size));
        assertEquals("980", text(page, R.id.book_detail_pv));
        // The description is trimmed because the comparison ignores surrounding whitespace.
        assertEquals("逐字精读天下第一行书。", text(page, R.id.view_book_description_info).trim());
        assertEquals("文华出版社", text(page, R.id.book_publishing));
        assertEquals("2020-05-01", text(page, R.id.book_press_date));
        ListView levels = page.findViewById(R.id.view_book_recommend_exponent_listview);
        // Two recommendation levels. The second, at index 1, is checked by name and rating.
        assertEquals(2, levels.getAdapter().getCount());
        View fun = levels.getAdapter().getView(1, null, levels);
        assertEquals("趣味性", text(fun, R.id.item_recommend_level_name));
        // A delta of 0 makes the rating comparison exact.
        assertEquals(4, ((RatingBar) fun.findViewById(R.id.item_recommend_level_ratingbar)).getRating(), 0);

        Json_SimpleBook book = new Json_SimpleBook();
        book.id = "1";
        // The expected comment numbers come from the server for the same book, id "1", instead of
        // fixed values.
        CommentHttp.CommentResult scores = CommentHttp.getCommentAndScores(book);
        // The count is shown in parentheses, so a totalcount of "7" must read "(7)".
        assertTrue(Wait.until(() -> text(page, R.id.view_book_description_ratingbar_num).equals("(" + scores.totalcount + ")"), 10));
        // The rating bar's progress must equal the server's average parsed as an integer.
        assertEquals(Integer.parseInt(scores.averagecount), ((RatingBar) page.findViewById(R.id.view_book_description_ratingbar)).getProgress());
        ListView comments = page.findViewById(R.id.view_book_comment_listview);
        // The page lists at most three comments: a total of 7 expects 3, and a total of 2 expects
        // 2.
        assertTrue(Wait.until(() -> comments.getAdapter().getCount() == Math.min(3, Integer.parseInt(scores.totalcount)), 10));

        ViewPager similar = page.findViewById(R.id.similar_book_pager);
        assertTrue(Wait.until(() -> similar.getAdapter() != null && similar.getChildCount() > 0, 10));
        assertEquals(3, similar.getAdapter().getCount());
        // The path runs from the pager's first page, through its first row, to the first book
        // cell.
        View first = ((ViewGroup) ((ViewGroup) similar.getChildAt(0)).getChildAt(0)).getChildAt(0);
        String firstName = text(first, R.id.item_book_name);
        // Tapping a similar book pushes another detail page. Its back button returns to the first
        // page, which the later clicks use.
        first.performClick();
        View other = top(main, BookDetailFragment.class).getView();
        assertTrue(Wait.until(() -> firstName.equals(text(other, R.id.view_book_description_name)), 10));
        other.findViewById(R.id.bar_title_left_ibtn).performClick();

        // Tapping the author opens a book list titled with the author's name.
        page.findViewById(R.id.view_book_description_author).performClick();
        View byAuthor = top(main, MoreBookFragment.class).getView();
        assertEquals("王羲之", text(byAuthor, R.id.bar_title_text));
        byAuthor.findViewById(R.id.bar_title_left_ibtn).performClick();
        ViewGroup labels = page.findViewById(R.id.view_book_label_labelview);
        // There are three labels. Tapping the one at index 1 opens a list whose title is that
        // label's text.
        assertEquals(3, labels.getChildCount());
        assertEquals("行书", ((TextView) labels.getChildAt(1)).getText().toString());
        labels.getChildAt(1).performClick();
        View list = top(main, MoreBookFragment.class).getView();
        assertEquals("行书", text(list, R.id.bar_title_text));
    }

    @Test
    public void buttonsFollowThePriceTypeAndHandOn() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = open("3", "苏轼行书赏析"); // limited-time offer: 9 of 18
        assertEquals("￥9", text(page, R.id.book_detail_left_text));
        // 9 of 18 is half price, which the page shows as 5.0 in tenths: 9 / 18 = 0.5, giving
        // "5.0折".
        assertEquals("5.0折", text(page, R.id.book_detail_left_paper_price_discount));
        assertEquals("限优", text(page, R.id.book_detail_left_type_mark));
        assertEquals("￥18", text(page, R.id.view_book_description_original_price));
        assertEquals(View.VISIBLE, shown(page, R.id.view_book_description_shopping));

        page = open("4", "赵孟頫书画集"); // limited free, ten days on
        // The regex accepts 10 or 11 days and any number of hours, so the check does not depend on
        // the exact moment the remaining time is computed.
        assertTrue(text(page, R.id.book_detail_left_time_limit_text).matches("限时免费还有(10|11)天\\d+小时"));
        assertEquals("限免", text(page, R.id.book_detail_left_type_mark));
        assertEquals("免费下载", text(page, R.id.book_detail_left_text));
        // For a limited-free book, both the right button and the cart button are hidden.
        assertEquals(View.GONE, shown(page, R.id.book_detail_right_btn_layout));
        assertEquals(View.GONE, shown(page, R.id.view_book_description_shopping));

        page = open("2", "颜真卿楷书入门"); // free
        assertEquals("免费下载", text(page, R.id.book_detail_left_text));
        assertEquals(View.GONE, shown(page, R.id.book_detail_right_btn_layout));
        assertEquals(View.GONE, shown(page, R.id.book_detail_left_type_mark));

        page = open("7", "篆刻基础"); // a paper book: its price is not struck through
        assertEquals("￥45", text(page, R.id.book_detail_left_paper_price));
        // Masking with the strike-through flag gives 0 when the price is not struck.
        assertEquals(0, ((TextView) page.findViewById(R.id.book_detail_left_paper_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);

        View paid = open("1", "兰亭序精读");
        assertEquals("￥12", text(paid, R.id.book_detail_left_text));
        assertEquals("试读下载", text(paid, R.id.book_detail_right_text));
        paid.findViewById(R.id.book_detail_right_btn_layout).performClick(); // trial, on a mobile network
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(tip);
        // Choosing the option with id dialog_mobile_network_into_bookcase records the book as
        // trial-read for the current user.
        tip.findViewById(R.id.dialog_mobile_network_into_bookcase).performClick();
        assertEquals(StoreType.已试读, UserDataCenter.getBookStoreType(SCConfig.USER.username, "1", DataLevel.书籍.getLevelStr()));
        paid.findViewById(R.id.book_detail_left_btn_layout).performClick(); // buy, as a guest
        // A guest who taps buy is sent to the login page.
        assertNotNull(top(main, LoginFragment.class));
    }

    @Test
    public void bookWithAVideoPlaysItInThePage() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A book without a video hides the video button.
        assertEquals(View.GONE, shown(open("2", "颜真卿楷书入门"), R.id.view_book_description_btn_video));
        View page = open("5", "国画山水技法");
        page.findViewById(R.id.view_book_description_btn_video).performClick();
        assertEquals(View.VISIBLE, shown(page, R.id.view_book_description_video));
        ShadowVideoView player = shadowOf((VideoView) page.findViewById(R.id.view_book_description_videoview));
        // The player is started as soon as the video button is tapped.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // Asking for the content type connects to the URI, which shows the clip is served by the
        // stub server.
        HttpURLConnection video = (HttpURLConnection) new URL(player.getVideoURIString()).openConnection();
        assertEquals("video/mp4", video.getContentType()); // the server's own clip
        // The test calls the prepared listener itself, with a null player, and the progress view
        // must then be hidden.
        player.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, shown(page, R.id.view_book_description_video_progress));
    }

    @Test
    public void collectAddToCartAndShare() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = open("5", "国画山水技法");
        Json_SimpleBook book = new Json_SimpleBook();
        book.id = "5";
        // A name made from nanoTime gives a user no earlier run has used, so collection and cart
        // start empty on the server.
        SCConfig.USER.changeUser("b2_" + System.nanoTime(), true);

        page.findViewById(R.id.view_book_description_collection).performClick();
        assertEquals("已收藏", text(page, R.id.view_book_description_collection_tv));
        assertTrue(UserDataCenter.hasCollection(book));
        // A second tap undoes the collection, in the UI and in the stored data.
        page.findViewById(R.id.view_book_description_collection).performClick();
        assertEquals("收藏", text(page, R.id.view_book_description_collection_tv));
        assertFalse(UserDataCenter.hasCollection(book));

        page.findViewById(R.id.view_book_description_shopping).performClick();
        // The cart reply comes back asynchronously, so its toast is polled for.
        assertTrue(Wait.until(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()), 10));
        assertEquals("已在购物车", text(page, R.id.shopping_text));
        // The server's cart count text is trimmed and must be "1".
        assertEquals("1", ShoppingCartHttp.getShoppingcartGoodsCount(RuntimeEnvironment.getApplication()).trim());
        page.findViewById(R.id.view_book_description_shopping).performClick();
        // Adding the same book a second time is refused with a different toast.
        assertTrue(Wait.until(() -> "购物车中已存在此书".equals(ShadowToast.getTextOfLatestToast()), 10));

        page.findViewById(R.id.view_book_description_share).performClick();
        // The share tap must end with a dialog that is showing.
        assertTrue(Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10));
    }
}
