/*
 * Covers a book's comments against the stub server. Comments are seeded through CommentHttp as
 * whoever is logged in. The phone comment list is then reached through book detail's "more
 * comments" link, and its sorting and paging are checked. Further tests cover the add screen's
 * length checks, the two-pane fragment keeping its book across recreation, and a single comment's
 * detail with a like and a reply. Rows are read back through the Json_Comment each row view
 * carries as its tag, so assertions compare comment fields rather than rendered text. The seeding
 * loops only top the server up to a minimum, and new comments get time-based unique titles so they
 * can be told apart from comments already there.
 */
package com.evderen.shucheng.fragment;

import static com.evderen.shucheng.C2Support.login;
import static com.evderen.shucheng.C2Support.settle;
import static com.evderen.shucheng.C2Support.text;
import static com.evderen.shucheng.C2Support.waitFor;
import static com.evderen.shucheng.fragment.SearchFragmentTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evderen.shucheng.C2Support;
import com.evderen.shucheng.R;
import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.activity.AddCommentActivity;
import com.evderen.shucheng.activity.MainActivity;
import com.evderen.shucheng.activity.SingleCommentDetailActivity;
import com.evderen.shucheng.datacenter.UserDataCenterTest;
import com.evderen.shucheng.entity.Json_Comment;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.fragment.base.ActivityPop;
import com.evderen.shucheng.fragment.phone.AllCommentOfBookForPhone;
import com.evderen.shucheng.fragment.phone.BookDetailFragment;
import com.evderen.shucheng.http.CommentHttp;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Against stubs/server (bash stubs/server/run.sh): a book's comment list with its sort
 * and paging, adding a comment, and a comment's detail with like and reply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CommentsTest {

    private final Context c = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void letGoOfDatabase() throws Exception {
        // Runs before and after each test, so the logged-in user never carries between tests.
        UserDataCenterTest.resetDatabase();
    }

    private static Json_SimpleBook book(String id) {
        Json_SimpleBook b = new Json_SimpleBook();
        b.id = id;
        b.name = "书" + id;
        b.authorname = "作者";
        return b;
    }

    private static String unique(String prefix) {
        // A base-36 nanoTime suffix makes each title unique across runs.
        return prefix + Long.toString(System.nanoTime(), 36);
    }

    /** Posts a comment as the current user through the app's own call; returns its content. */
    private String post(String bookId, String title) throws Exception {
        Json_Comment jc = new Json_Comment();
        jc.setEbooksid(bookId);
        jc.setUsername(SCConfig.USER.username);
        jc.setPoint("4");
        jc.setTitle(title);
        // Long enough to pass the twenty-character minimum that the add screen enforces.
        jc.setContent(title + "：这是一条足够长的评论内容，超过二十个字。");
        // The reply is text holding a number, positive when the comment was stored.
        assertTrue(Integer.parseInt(CommentHttp.addComment(c, jc, "test").trim()) > 0);
        return jc.getContent();
    }

    private int total(String bookId) throws Exception {
        return Integer.parseInt(CommentHttp.getCommentAndScores(book(bookId)).totalcount);
    }

    /** The rows a list shows, header and loading rows left out. */
    private static List<View> rowViews(ListView list) {
        ListAdapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        List<View> l = new ArrayList<>();
        // A null adapter yields an empty list instead of throwing, so waits can poll before the
        // list loads.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            l.add(a.getView(i, null, list));
        }
        return l;
    }

    /** The comments a comment list shows (each row carries its comment). */
    private static List<Json_Comment> rows(ListView list) {
        List<Json_Comment> l = new ArrayList<>();
        for (View v : rowViews(list)) {
            // Relies on each row view's tag being its Json_Comment.
            l.add((Json_Comment) v.getTag());
        }
        return l;
    }

    /** A user's pull-up at the end of the list. */
    private static void pullUp(PullToRefreshListView ptr) {
        ListView list = ptr.getRefreshableView();
        // Ten scrolls of one list height each, idling 100 ms after each, bring the list to its end
        // before the pull starts.
        for (int i = 0; i < 10; i++) {
            list.scrollListBy(list.getHeight());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        long t = SystemClock.uptimeMillis();
        // A drag upward from 10 px above the bottom, in ten 60 px steps. With a height of 800 the
        // touch goes down at 790 and lifts at 190, far enough to trigger loading the next page.
        float x = ptr.getWidth() / 2f, y = ptr.getHeight() - 10;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 600, 0));
    }

    /** The store's detail page of a book, then its "more comments" link: the book's comment list. */
    private static View allComments(MainActivity main, String bookId) throws Exception {
        top(main, RecommendFragment.class).openFragment(BookDetailFragment.newInstance(Long.parseLong(bookId)));
        View detail = top(main, BookDetailFragment.class).getView();
        // The link shows this text once the detail page's comments have loaded.
        waitFor(() -> text(detail, R.id.view_book_comment_msg).equals("点击加载更多"));
        detail.findViewById(R.id.view_book_comment_msg).performClick();
        return top(main, AllCommentOfBookForPhone.class).getView();
    }

    @Test
    public void listShowsCountSortsAndPages() throws Exception {
        login("reader");
        String bookId = "7";
        // At least six comments, plus the two posted below, gives at least 8. That is more than
        // the first page of 5, so paging has something to load.
        while (total(bookId) < 6) {
            post(bookId, "旧评");
        }
        Thread.sleep(1100); // comment times are kept to the second
        String liked = post(bookId, unique("赞"));
        login("vip");
        // Its first result is used as the comment just posted, which vip then likes so it leads
        // the best sort.
        List<Json_Comment> latest = CommentHttp.getCommentByEbooksid(c, bookId, 0, 1, 1, "vip");
        assertEquals(200, CommentHttp.praiseComment(c, latest.get(0).getId(), "vip").getCode());
        Thread.sleep(1100); // comment times are kept to the second
        String newest = post(bookId, unique("新"));
        int n = total(bookId);

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View host = allComments(main, bookId);
        PullToRefreshListView ptr = host.findViewById(R.id.comment_listview);
        ListView list = ptr.getRefreshableView();
        // The first page holds 5 rows, while the header counts all n comments on the server.
        waitFor(() -> rows(list).size() == 5 && text(list, R.id.book_comment_count).equals("共计" + n + "条"));
        // The default sort is newest first.
        assertEquals(newest, rows(list).get(0).getContent());

        host.findViewById(R.id.view_book_comment_btn_best).performClick();
        waitFor(() -> rows(list).get(0).getContent().equals(liked));
        assertEquals(5, rows(list).size());

        int header = list.getHeaderViewsCount() - 1; // the book's own row above the comments
        // Clicking the book's own header row must not open a comment detail.
        list.performItemClick(list.getAdapter().getView(header, null, list), header, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SingleCommentDetailFragment));

        pullUp(ptr);
        View lc = list.getChildAt(list.getLastVisiblePosition() - list.getFirstVisiblePosition());
        // Paging adds up to 5 more rows, capped by the total; for example, n = 8 gives 8 and n =
        // 12 gives 10.
        waitFor(() -> rows(list).size() == Math.min(10, n));
        // The page loaded by paging keeps the best sort, so the liked comment stays first.
        assertEquals(liked, rows(list).get(0).getContent());
    }

    @Test
    public void addCommentChecksLengthsAndShowsTheNewOne() throws Exception {
        login("reader");
        String bookId = "11";
        while (total(bookId) < 3) {
            post(bookId, "旧评");
        }
        int before = total(bookId);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View host = allComments(main, bookId);
        ListView list = ((PullToRefreshListView) host.findViewById(R.id.comment_listview)).getRefreshableView();
        waitFor(() -> text(list, R.id.book_comment_count).equals("共计" + before + "条"));

        host.findViewById(R.id.btn_comment).performClick();
        // The start is recorded, not run, so the add screen is built by hand from that intent.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AddCommentActivity.class.getName(), started.getComponent().getClassName());
        AddCommentActivity add = Robolectric.buildActivity(AddCommentActivity.class, started).setup().get();
        EditText title = add.findViewById(R.id.fragment_add_comment_content_title);
        EditText body = add.findViewById(R.id.fragment_add_comment_content);
        View send = add.findViewById(R.id.fragment_add_comment_btn_comment);

        title.setText("好书");
        body.setText("太短了");
        send.performClick();
        // Length checks run locally, so the toast is already there with no wait.
        assertEquals("评论不能少于20个字", ShadowToast.getTextOfLatestToast());
        // Twenty-one characters, one more than the title limit.
        title.setText("一二三四五六七八九十一二三四五六七八九十一");
        body.setText("这一段评论的正文足够长，已经超过了二十个字的下限。");
        send.performClick();
        assertEquals("您的标题超过了20个字符，请修改！", ShadowToast.getTextOfLatestToast());
        settle();
        // Settling and then finding the count unchanged shows neither refused attempt reached the
        // server.
        assertEquals(before, total(bookId));

        String t = unique("好");
        title.setText(t);
        // The body set above is already long enough, and a unique title marks the new comment.
        send.performClick();
        waitFor(add::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The list reloads after the add, with the new comment first and the count one higher.
        waitFor(() -> text(list, R.id.book_comment_count).equals("共计" + (before + 1) + "条")
                && !rows(list).isEmpty() && rows(list).get(0).getTitle().equals(t));
    }

    @Test
    public void tabletPanesKeepTheirBookWhenMadeAgain() throws Exception {
        login("reader");
        String bookId = "12";
        post(bookId, "两栏");
        ActivityController<C2Support.Host> host = Robolectric.buildActivity(C2Support.Host.class).setup();
        ActivityPop.addNewFragment(host.get().getSupportFragmentManager(), C2Support.Host.CONTAINER, C2Support.Host.CONTAINER,
                CommentFragmentTwoScreen.newInstance(book(bookId), R.color.myhome_title_bar_bg));
        shadowOf(Looper.getMainLooper()).idle();
        // Both panes must restore their book after recreation; the checks below read each pane's
        // name.
        host.recreate();
        View right = host.get().findViewById(R.id.comment_right_fragment);
        ListView list = ((PullToRefreshListView) right.findViewById(R.id.book_comment_right_listview)).getRefreshableView();
        waitFor(() -> !rows(list).isEmpty());
        assertEquals("书" + bookId, text(right, R.id.book_comment_right_name));
        assertEquals("书" + bookId, text(host.get().findViewById(R.id.comment_left_fragment), R.id.book_comment_name));
    }

    @Test
    public void detailShowsRepliesTakesOneLikeAndAReply() throws Exception {
        login("reader");
        String bookId = "8";
        String content = post(bookId, unique("详"));
        login("vip");
        Json_Comment comment = CommentHttp.getCommentByEbooksid(c, bookId, 0, 1, 1, "vip").get(0);
        assertEquals(content, comment.getContent());

        // Opened as the reader opens it: no title colour extra.
        Intent intent = new Intent(c, SingleCommentDetailActivity.class).putExtra("CURRENTCOMMENT", comment);
        SingleCommentDetailActivity detail = Robolectric.buildActivity(SingleCommentDetailActivity.class, intent).setup().get();
        // The content loads asynchronously after the screen is built.
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.single_comment_content).equals(content));
        // Compared exactly as the app prints the client label.
        assertEquals("来自Andriod版", text(detail.getWindow().getDecorView(), R.id.single_comment_client_type));

        View praise = detail.findViewById(R.id.single_comment_praise_row);
        praise.performClick();
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.single_comment_praise_count).equals("1"));
        praise.performClick();
        // The second like is refused locally, and the server count stays at 1.
        assertEquals("您已赞过！", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals("1", CommentHttp.getCommentByEbooksid(c, bookId, 0, 1, 1, "vip").get(0).getGoodcount());

        detail.findViewById(R.id.single_comment_reply_row).performClick();
        // Idling lets the reply input attach before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = detail.findViewById(R.id.fragment_reply_input);
        assertNotNull(input);
        input.setText("谢谢分享");
        detail.findViewById(R.id.fragment_reply_btn_comment).performClick();
        waitFor(() -> "回复成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        ListView replies = ((PullToRefreshListView) detail.findViewById(R.id.single_comment_detail_listview)).getRefreshableView();
        // The reply list and its count both update after the reply is posted.
        waitFor(() -> rowViews(replies).size() == 1 && text(replies, R.id.single_comment_reply_count).equals("1"));
        assertEquals("谢谢分享", text(rowViews(replies).get(0), R.id.item_comment_reply_content));
        assertEquals("vip", text(rowViews(replies).get(0), R.id.item_comment_reply_username));
        // Posting a reply leaves the detail screen open.
        assertFalse(detail.isFinishing());
    }
}
