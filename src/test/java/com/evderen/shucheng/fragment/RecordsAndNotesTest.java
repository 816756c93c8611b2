/*
 * Checks the personal centre's four record tabs (bought, collected, noted, commented) and a book's
 * note list in the phone and tablet layouts, against a running test server. Books are fetched
 * through the app's own detail call and written into the local user database through
 * UserDataCenter, while comments are posted to the server; the screens are then read. The helpers
 * tab, row and delete tap tabs, read list rows and confirm delete dialogs. The database is reset
 * before and after each test so each test's records start fresh.
 */
package com.evderen.shucheng.fragment;

import static com.evderen.shucheng.C2Support.login;
import static com.evderen.shucheng.C2Support.text;
import static com.evderen.shucheng.C2Support.waitFor;
import static com.evderen.shucheng.fragment.AccountTest.newUser;
import static com.evderen.shucheng.fragment.PersonalCentreTest.centre;
import static com.evderen.shucheng.fragment.PersonalCentreTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evderen.shucheng.C2Support;
import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.data.Lounger;
import com.evderen.shucheng.activity.MainActivity;
import com.evderen.shucheng.datacenter.UserDataCenter;
import com.evderen.shucheng.datacenter.UserDataCenterTest;
import com.evderen.shucheng.datacenter.UserDataDao;
import com.evderen.shucheng.entity.Json_Comment;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.Note;
import com.evderen.shucheng.entity.Result_OneBook;
import com.evderen.shucheng.fragment.phone.AllCommentOfBookForPhone;
import com.evderen.shucheng.fragment.phone.AllNoteOfBookForPhone;
import com.evderen.shucheng.fragment.phone.BookDetailFragment;
import com.evderen.shucheng.http.CommentHttp;
import com.evderen.shucheng.http.LoginAndRegisterHttp;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Against stubs/server (bash stubs/server/run.sh): the personal centre's record tabs,
 * and a book's reading notes on a phone and on a tablet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RecordsAndNotesTest {

    @Before
    @After
    public void letGoOfDatabase() throws Exception {
        // The same reset as the personal centre tests, run on both sides of every test.
        UserDataCenterTest.resetDatabase();
    }

    /** A book of the data set, as the store gives it (the app's own book detail call). */
    private static Json_SimpleBook book(String id) throws InterruptedException {
        // A one-element array lets the anonymous listener hand the book back to this thread, and
        // waitFor polls until the callback has filled it.
        Json_SimpleBook[] b = new Json_SimpleBook[1];
        Lounger.getBookDetail(Long.parseLong(id), new Lounger.LoungerListener<Result_OneBook>() {
            @Override
            public void onResponse(Result_OneBook r) {
                b[0] = r.datas;
            }
        });
        waitFor(() -> b[0] != null);
        return b[0];
    }

    private static void note(Json_SimpleBook b, int page, String text, String time) throws Exception {
        // Notes go straight into the local database. Their time text decides their order in the
        // lists, newest first, as the assertions below show.
        UserDataCenter.insertBookNote(true, b, page, text, time);
    }

    /** Turns to a record tab (id 0: stays) and taps its first book: the page of that type opens. */
    private static void tab(View records, int id, Class<?> opens, FragmentActivity a) {
        // Id 0 keeps the current tab, for the comment tab, which the caller has already clicked
        // and waited on.
        if (id != 0) {
            records.findViewById(id).performClick();
        }
        AdapterView<?> grid = records.findViewById(R.id.myhome_record_book_grid);
        // Taps the grid's first item without a view. Idling then runs the page transaction, and
        // the assert uses the class name as its failure message.
        grid.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(opens.getSimpleName(), page(a, opens.asSubclass(android.support.v4.app.Fragment.class)));
    }

    @Test
    public void recordTabsCountAndOpenTheirPages() throws Exception {
        String name = newUser("c1@example.com");
        login(name);
        LoginAndRegisterHttp.getBoundDevices(RuntimeEnvironment.getApplication(), name); // as the login screen binds
        UserDataCenter.insertBuyBook(book("1"));
        UserDataCenter.setCollection(true, book("2"));
        UserDataCenter.insertDownloadBook(book("3")); // a book is read once on the shelf
        note(book("3"), 1, "一条笔记", "2024-05-01 10:00:00");
        Json_Comment jc = new Json_Comment();
        jc.setEbooksid("4");
        jc.setUsername(SCConfig.USER.username);
        jc.setPoint("4");
        jc.setTitle("好书");
        jc.setContent("这是一条足够长的评论内容，超过二十个字，写给第四本书。");
        // This comment is posted to the server rather than the local database, so the comment
        // tab's count and books arrive only after the centre asks the server.
        CommentHttp.addComment(RuntimeEnvironment.getApplication(), jc, "test");

        MainActivity a = centre();
        View records = page(a, MyRecordFragment.class);
        // The comment count comes from the server, so it is awaited first. The other three counts
        // are then read as they stand.
        waitFor(() -> "1".equals(text(records, R.id.myhome_comment_num)));
        for (int id : new int[] {R.id.myhome_bought_num, R.id.myhome_collection_num, R.id.myhome_note_num}) {
            assertEquals("1", text(records, id));
        }
        AdapterView<?> grid = records.findViewById(R.id.myhome_record_book_grid);
        // The bought tab is the one shown first, so the grid starts with book 1.
        assertEquals("1", ((Json_SimpleBook) grid.getAdapter().getItem(0)).id);
        // Bought and collected books open the book detail page. Noted books open the phone note
        // list, and commented books open the phone comment list.
        tab(records, R.id.myhome_bought_ll, BookDetailFragment.class, a);
        tab(records, R.id.myhome_note_ll, AllNoteOfBookForPhone.class, a);
        assertEquals("3", ((Json_SimpleBook) grid.getAdapter().getItem(0)).id);
        records.findViewById(R.id.myhome_comment_ll).performClick();
        // The comment tab loads from the server, so the grid is polled until it holds exactly book
        // 4 before its first item is tapped.
        waitFor(() -> grid.getAdapter().getCount() == 1 && "4".equals(((Json_SimpleBook) grid.getAdapter().getItem(0)).id));
        tab(records, 0, AllCommentOfBookForPhone.class, a);
        tab(records, R.id.myhome_collection_ll, BookDetailFragment.class, a);
        assertEquals("2", ((Json_SimpleBook) grid.getAdapter().getItem(0)).id);
    }

    /** The notes a list shows, each row's own note. */
    private static Note row(ListView list, int i) {
        // A list with header or footer rows wraps its adapter in HeaderViewListAdapter. Unwrapping
        // makes index 0 the first note rather than a header row.
        ListAdapter ad = list.getAdapter();
        if (ad instanceof HeaderViewListAdapter) {
            ad = ((HeaderViewListAdapter) ad).getWrappedAdapter();
        }
        // A new row view is built with a null convertView, and the row's Note is read from its
        // tag.
        return (Note) ad.getView(i, null, list).getTag();
    }

    /** Taps row i of the list and confirms the delete dialog ("确定"). */
    private static void delete(ListView list, int i) {
        // Unlike row(), this step casts without checking, so the list must have its adapter
        // wrapped.
        ListAdapter ad = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The click position counts header rows, so note row i sits at i plus the header count,
        // while the id passed is i itself.
        list.performItemClick(ad.getView(i, null, list), i + list.getHeaderViewsCount(), i);
        // The delete confirmation is the negative button of the latest AlertDialog. Idling lets
        // the list and the count label refresh.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void phoneNotesListDeleteAndExport() throws Exception {
        login(newUser("c1@example.com"));
        Json_SimpleBook b = book("3");
        note(b, 1, "第一页的笔记", "2024-05-01 10:00:01");
        note(b, 2, "第二页的笔记", "2024-05-01 10:00:02");
        note(b, 3, "第三页的笔记", "2024-05-01 10:00:03");
        FragmentActivity a = C2Support.host(AllNoteOfBookForPhone.newInstance(b));
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.comment_listview)).getRefreshableView();
        // Header and footer rows are subtracted so only note rows count, and the count is polled
        // until three notes are shown.
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
        assertEquals("共3条", text(a.getWindow().getDecorView(), R.id.book_comment_count));
        // Row 0 holds the page-3 note, the one with the latest time, so the list runs newest
        // first.
        assertEquals("第三页的笔记", row(list, 0).getContent());

        delete(list, 0); // the newest
        // The delete reaches the database as well as the screen: two notes remain for book 3, and
        // the count label and rows follow.
        assertEquals(2, UserDataDao.getNoteCountByBookId("3"));
        assertEquals("共2条", text(a.getWindow().getDecorView(), R.id.book_comment_count));
        assertEquals("第二页的笔记", row(list, 0).getContent());
        assertEquals("第一页的笔记", row(list, 1).getContent());

        // Export opens a mail composer through ACTION_SENDTO. Its body lists the remaining notes
        // newest first, each under a dashed line with only the date part of its time, then the
        // note and a blank line.
        a.findViewById(R.id.btn_export_note).performClick();
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("《" + b.name + "》的笔记", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("----------2024-05-01----------\n第二页的笔记\n\n----------2024-05-01----------\n第一页的笔记\n\n",
                mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tabletNotesDeleteOneThenAll() throws Exception {
        login(newUser("c1@example.com"));
        Json_SimpleBook b = book("5");
        note(b, 1, "甲", "2024-05-01 10:00:01");
        note(b, 2, "乙", "2024-05-01 10:00:02");
        // The tablet note page is hosted on its own. Its list has a different id, and its adapter
        // may still be null when first polled.
        FragmentActivity a = C2Support.host(ReadingBookNoteFragment.newInstance(b));
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.reading_book_note_right_listview)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        assertEquals(b.name, text(a.getWindow().getDecorView(), R.id.book_comment_name));
        // Deleting row 1, the older note, leaves the newer one as row 0 and one note in the
        // database.
        delete(list, 1);
        assertEquals("乙", row(list, 0).getContent());
        assertEquals(1, UserDataDao.getNoteCountByBookId("5"));
        // Delete-all asks for confirmation on the same negative button. Afterwards the database
        // count, the list and the set of noted books are all empty.
        a.findViewById(R.id.btn_delete_note).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, UserDataDao.getNoteCountByBookId("5"));
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(UserDataCenter.getNotedBooks().isEmpty());
    }
}
