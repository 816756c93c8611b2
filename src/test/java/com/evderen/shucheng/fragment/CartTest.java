/*
 * Tests the shopping cart against the stub server. Cart contents are first set through the same
 * calls the app makes: the user's server cart is emptied, then books are added one by one. The
 * cart page is then opened from a title bar, and its totals, selection, deletion and settlement
 * are checked both on screen and against the server cart read back. Settlement goes through
 * ExternalPartner, whose paid flag a test can switch on. Teardown clears that flag and the local
 * database, so bought books and pending trade records don't carry into the next test.
 */
package com.evderen.shucheng.fragment;

import static com.evderen.shucheng.C2Support.login;
import static com.evderen.shucheng.C2Support.settle;
import static com.evderen.shucheng.C2Support.text;
import static com.evderen.shucheng.C2Support.waitFor;
import static com.evderen.shucheng.fragment.SearchFragmentTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.downloader.DownloadService;
import com.evderen.shucheng.C2Support;
import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.activity.StartActivity;
import com.evderen.shucheng.activity.MainActivity;
import com.evderen.shucheng.alipay.ExternalPartner;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.datacenter.UserDataCenter;
import com.evderen.shucheng.datacenter.UserDataCenterTest;
import com.evderen.shucheng.dialog.BuySuccessDialog;
import com.evderen.shucheng.entity.DataLevel;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.Result_SimpleBook;
import com.evderen.shucheng.entity.StoreType;
import com.evderen.shucheng.fragment.phone.BookDetailFragment;
import com.evderen.shucheng.http.ShoppingCartHttp;
import com.evderen.shucheng.util.EntityUtil;
import com.evderen.shucheng.view.ShoppingCarNumView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Against stubs/server (bash stubs/server/run.sh): the cart page, settling it through the
 * payment stand-in (unpaid unless the test sets it paid), and the cart badge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CartTest {

    private final Context c = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The local database is reset so that no bought books or logged-in user remain from a
        // previous test.
        UserDataCenterTest.resetDatabase();
        Robolectric.buildService(DownloadService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        // The paid flag is static, so it is reset here to keep the unpaid default for the next
        // test.
        ExternalPartner.setPaidForTest(false);
        UserDataCenterTest.resetDatabase();
    }

    /** The user's cart on the server, read through the app's own call. */
    private static List<Json_SimpleBook> serverCart() throws Exception {
        // The listener answers asynchronously, so it adds to a list that the wait polls. Page 1
        // with size 100 assumes the cart holds no more than 100 rows.
        List<List<Json_SimpleBook>> got = new ArrayList<>();
        Lounger.getEbooksInShoppingCar(1, 100, new Lounger.LoungerListener<Result_SimpleBook>() {
            @Override
            public void onResponse(Result_SimpleBook response) {
                got.add(response.datas);
            }
        });
        waitFor(() -> !got.isEmpty());
        return got.get(0);
    }

    private static List<String> ids(List<Json_SimpleBook> books) {
        List<String> l = new ArrayList<>();
        for (Json_SimpleBook b : books) {
            l.add(b.id);
        }
        return l;
    }

    /** Logs in and leaves the given books in the user's cart, added as book detail adds them. */
    private void cartOf(String user, String... bookIds) throws Exception {
        login(user);
        List<Json_SimpleBook> old = serverCart();
        if (!old.isEmpty()) {
            StringBuilder carids = new StringBuilder();
            for (Json_SimpleBook b : old) {
                // Builds a comma-separated list with no leading comma; for example, cart ids 3 and
                // 8 give "3,8".
                carids.append(carids.length() == 0 ? "" : ",").append(b.carid);
            }
            // Deletion is by cart id, not by book id.
            assertEquals(200, ShoppingCartHttp.deleteGoods(c, carids.toString()).getCode());
        }
        for (String id : bookIds) {
            List<String> answer = new ArrayList<>();
            // Added at book level, as the detail page adds it. The reply is text holding a number,
            // positive on success.
            Lounger.addShoppingCart(c, id, DataLevel.书籍, new Lounger.LoungerListener<String>() {
                @Override
                public void onResponse(String response) {
                    answer.add(response);
                }
            });
            waitFor(() -> !answer.isEmpty());
            // Trimmed so that surrounding whitespace in the reply doesn't break parseInt.
            assertTrue(Integer.parseInt(answer.get(0).trim()) > 0);
        }
    }

    private static ListAdapter rows(View page) {
        ListAdapter a = ((ListView) page.findViewById(R.id.shopping_cart_goods_listview)).getAdapter();
        // Once headers or footers are added, the list's adapter is a HeaderViewListAdapter.
        // Unwrapping it keeps counts and items to the cart rows alone.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The store's detail page of a book. */
    private static View detail(MainActivity main, String bookId) throws Exception {
        // Opened from the store's recommend page, which is the top fragment of a fresh main
        // activity.
        top(main, RecommendFragment.class).openFragment(BookDetailFragment.newInstance(Long.parseLong(bookId)));
        View page = top(main, BookDetailFragment.class).getView();
        // The name field fills once the book's details arrive from the server.
        waitFor(() -> !text(page, R.id.view_book_description_name).isEmpty());
        return page;
    }

    /** Opens the cart page by a title bar's right button and waits for its rows. */
    private static View openCart(MainActivity main, View titled, int rows) throws Exception {
        titled.findViewById(R.id.bar_title_right_ibtn).performClick();
        View page = top(main, ShoppingCartFragment.class).getView();
        // The adapter may still be null right after opening, so null is checked before counting.
        waitFor(() -> rows(page) != null && rows(page).getCount() == rows);
        return page;
    }

    private static View openCart(int rows) throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        return openCart(main, top(main, RecommendFragment.class).getView(), rows);
    }

    private static View row(View page, String bookId) {
        ListAdapter a = rows(page);
        ListView list = page.findViewById(R.id.shopping_cart_goods_listview);
        for (int i = 0; i < a.getCount(); i++) {
            // Matched by book id. getView then renders a fresh row whose buttons can be clicked.
            if (((Json_SimpleBook) a.getItem(i)).id.equals(bookId)) {
                return a.getView(i, null, list);
            }
        }
        throw new AssertionError("no row for book " + bookId);
    }

    private static Json_SimpleBook book(String id) {
        Json_SimpleBook b = new Json_SimpleBook();
        b.id = id;
        b.name = "书" + id;
        // Zero-padded to four digits; for example, id "5" gives "SC0005".
        b.code = String.format("SC%04d", Integer.parseInt(id));
        b.oprice = "1";
        return b;
    }

    @Test
    public void cartLeavesOutOwnedBooksSelectsDeletesAndTotals() throws Exception {
        cartOf("reader", "10"); // put in the cart earlier, and since bought
        // Book 10 is now marked bought locally, so the cart page must leave it out and show 2
        // rows, not 3.
        UserDataCenter.insertBuyBook(book("10"));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View detail = null;
        for (String id : new String[] {"1", "5"}) {
            detail = detail(main, id);
            detail.findViewById(R.id.view_book_description_shopping).performClick();
            waitFor(() -> "添加成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            // Reset so the next iteration waits for its own success toast, not this one.
            ShadowToast.reset();
        }
        View page = openCart(main, detail, 2);
        assertEquals("2", text(page, R.id.fragment_shopping_cart_count));
        // Book 1 and book 5 total 42.00. Unchecking book 5 below leaves 12.00, so book 5 costs
        // 30.00 and book 1 costs 12.00.
        assertEquals("￥42.00", text(page, R.id.fragment_shopping_cart_total_amount));
        // Book 10 was still in the server cart. Waiting for exactly 1 and 5 shows the app also
        // removes the owned book from the server, not only from the page.
        waitFor(() -> {
            try {
                return ids(serverCart()).equals(List.of("1", "5"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        row(page, "5").findViewById(R.id.shopping_cart_checkbox).performClick();
        assertEquals("1", text(page, R.id.fragment_shopping_cart_count));
        assertEquals("￥12.00", text(page, R.id.fragment_shopping_cart_total_amount));
        // With one row unchecked, the all box selects every row (42.00). The next click clears
        // them (0.00), and the third selects them again.
        page.findViewById(R.id.fragment_shopping_cart_all_checkbox).performClick();
        assertEquals("￥42.00", text(page, R.id.fragment_shopping_cart_total_amount));
        page.findViewById(R.id.fragment_shopping_cart_all_checkbox).performClick();
        assertEquals("￥0.00", text(page, R.id.fragment_shopping_cart_total_amount));
        page.findViewById(R.id.fragment_shopping_cart_all_checkbox).performClick();
        assertEquals("￥42.00", text(page, R.id.fragment_shopping_cart_total_amount));

        row(page, "1").findViewById(R.id.shopping_cart_book_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The delete happens only after the confirmation dialog's button. The remaining 30.00 is
        // book 5 alone.
        confirm.findViewById(R.id.dialog_delete_book_btn_delete).performClick();
        waitFor(() -> rows(page).getCount() == 1);
        assertEquals("￥30.00", text(page, R.id.fragment_shopping_cart_total_amount));
        assertEquals(List.of("5"), ids(serverCart()));
    }

    @Test
    public void unpaidSettlementFailsAndRecordsNothing() throws Exception {
        cartOf("reader", "5");
        View page = openCart(1);
        // The paid flag is off here, so payment reports the user cancelling.
        page.findViewById(R.id.fragment_shopping_cart_btn_settlement).performClick();
        waitFor(() -> "用户中途取消".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Settled first, so any delayed recording would already have happened before the checks
        // that nothing was recorded.
        settle();
        assertEquals(0, UserDataCenter.getBuyBooksCount());
        assertTrue(UserDataCenter.getNoneUploadTradings().isEmpty());
        assertNotEquals(StoreType.已购买, EntityUtil.getStoreType(book("5")));
        assertEquals(List.of("5"), ids(serverCart()));
        assertEquals(1, rows(page).getCount());
    }

    @Test
    public void paidSettlementRecordsTheBookAndEmptiesTheCart() throws Exception {
        cartOf("reader", "5");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View store = top(main, RecommendFragment.class).getView();
        View badge = store.findViewById(R.id.title_shopping_cart_num);
        SCConfig.SHOPObserver.notifyChange(); // as book detail does after an add
        // The badge shows once the observer reports a cart count above zero.
        waitFor(() -> badge.isShown());
        TextView bought = main.findViewById(R.id.myhome_bought_num); // the personal centre's 已购买
        assertEquals("0", bought.getText().toString());
        View page = openCart(main, store, 1);
        // Set paid only after the cart page is open, so the setup above ran unpaid.
        ExternalPartner.setPaidForTest(true);
        page.findViewById(R.id.fragment_shopping_cart_btn_settlement).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BuySuccessDialog);
        // the bought rows leave the server cart by their cart ids, before the page reloads
        waitFor(() -> rows(page).getCount() == 0);
        assertTrue(ids(serverCart()).isEmpty());
        // The badge hides once the cart is empty, and the personal centre's bought count rises to
        // 1.
        waitFor(() -> !badge.isShown());
        assertEquals("1", bought.getText().toString());
        assertEquals(StoreType.已购买, EntityUtil.getStoreType(book("5")));
        waitFor(() -> UserDataCenter.getNoneUploadTradings().isEmpty()); // uploaded by AddTradeRecord

        // Dismissing the success dialog lets the emptied page show its no-goods view.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_buy_success_btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> page.findViewById(R.id.shopping_cart_no_goods).isShown());

        View owned = detail(main, "5"); // book detail shows it owned: no cart button, the full file to fetch
        // The left button reading the download label marks the book as owned.
        waitFor(() -> text(owned, R.id.book_detail_left_text).equals("下载"));
        assertEquals(View.GONE, owned.findViewById(R.id.view_book_description_shopping).getVisibility());
    }

    @Test
    public void badgeFollowsTheServerCart() throws Exception {
        // A bare host with only the badge added, so nothing but the observer's notifications
        // drives it.
        C2Support.Host host = Robolectric.setupActivity(C2Support.Host.class);
        ShoppingCarNumView badge = new ShoppingCarNumView(host);
        ((ViewGroup) host.findViewById(C2Support.Host.CONTAINER)).addView(badge);

        cartOf("reader", "1", "5");
        SCConfig.SHOPObserver.notifyChange(); // as book detail does after an add
        waitFor(() -> badge.isShown() && badge.getText().toString().equals("2"));

        // One of the two rows is deleted by its cart id, leaving a count of 1.
        String carid = serverCart().get(0).carid;
        assertEquals(200, ShoppingCartHttp.deleteGoods(c, carid).getCode());
        SCConfig.SHOPObserver.notifyChange(); // as the cart page does after a delete
        waitFor(() -> badge.getText().toString().equals("1"));
        // The static count in StartActivity is kept in step with the badge.
        assertEquals(1, StartActivity.SHOPPINGNUM);
    }
}
