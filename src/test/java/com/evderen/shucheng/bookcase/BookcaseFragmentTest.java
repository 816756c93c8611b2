/*
 * Exercises the shelf page of MainActivity against the stub server. Books placed on the server
 * show with their marks, download state and progress, and long-press drags make, fill, reorder and
 * delete folders. Each test starts with Shelf.newUser and seeds the server through Shelf.onServer.
 * It then calls openShelf, which fills the activity and grid fields that every other helper reads,
 * and waits until the grid has the expected number of cells. Folder and order state is read back
 * from BookcaseDataCenter, while cell views are reached by adapter position through cell.
 */
package com.evderen.shucheng.bookcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.downloader.DownloadStatus;
import com.downloader.DownloadTask;
import com.downloader.ISqlImpl;
import com.evderen.shucheng.R;
import com.evderen.shucheng.activity.MainActivity;
import com.evderen.shucheng.datacenter.BookcaseDataCenter;
import com.evderen.shucheng.datacenter.UserDataCenter;
import com.evderen.shucheng.download.PDFManager;
import com.evderen.shucheng.pdf.PreparePDFActivity;
import com.evderen.shucheng.table.ecity_userdata_favorites;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The shelf, page 1 of the main screen, against stubs/server (bash stubs/server/run.sh). */
@RunWith(RobolectricTestRunner.class)
public class BookcaseFragmentTest {
    /**
     * Set by openShelf; cell, name, centre and drag all read them, so openShelf must run first in
     * every test.
     */
    MainActivity activity;
    DyGridView grid;

    /**
     * Builds and shows a fresh MainActivity, moves to page 1 and idles the main looper so the
     * shelf's views exist before the grid is looked up. Throws an AssertionError if no
     * BookcaseFragment is attached.
     */
    BookcaseFragment openShelf() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        activity.setCurrentPosition(1);
        ShadowLooper.idleMainLooper();
        grid = activity.findViewById(R.id.bookcase_grid);
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof BookcaseFragment) return (BookcaseFragment) f;
        throw new AssertionError("no shelf");
    }

    /**
     * Grid children exist only for visible cells, so a position is turned into a child index by
     * subtracting the first visible position; with first visible 0, cell(2) is child 2.
     */
    View cell(int i) {
        return grid.getChildAt(i - grid.getFirstVisiblePosition());
    }

    String name(int i) {
        return ((TextView) cell(i).findViewById(R.id.bc_name)).getText().toString();
    }

    /** Books another device put on the shelf show after the shelf's sync, with their marks; a pull brings later ones. */
    @Test
    public void shelfShowsServerBooksWithMarksAndRefreshes() throws Exception {
        Shelf.newUser();
        Shelf.onServer("1:4", "2:5", "3:7:0.5");
        BookcaseFragment shelf = openShelf();
        Shelf.waitFor(() -> grid.getChildCount() == 3);
        // Cells follow the seeded order: cell 0 carries the type mark, cell 1 a download button
        // and no mark, and cell 2 the read share.
        assertEquals("兰亭序精读", name(0));
        assertEquals("试读", ((TextView) cell(0).findViewById(R.id.item_book_type_mark)).getText().toString());
        assertEquals(View.VISIBLE, cell(1).findViewById(R.id.bc_down_btn).getVisibility());
        assertEquals(View.GONE, cell(1).findViewById(R.id.item_book_type_mark).getVisibility());
        assertEquals("已读 50%", ((TextView) cell(2).findViewById(R.id.bc_info)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bc_header_img_0).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bc_header_img_1).getVisibility());

        // Sync times are kept to whole seconds, so the fourth book is added over a second after
        // the first sync. The refresh below must then bring it in.
        Thread.sleep(1100);                                     // sync times have whole seconds
        Shelf.onServer("1:4", "2:5", "3:7:0.5", "4:5");
        shelf.onRefresh();
        Shelf.waitFor(() -> grid.getChildCount() == 4);
    }

    /** Two paused downloads each show their own progress. */
    @Test
    public void pausedDownloadsShowTheirOwnProgress() throws Exception {
        Shelf.newUser();
        Shelf.onServer("1:5", "4:5");
        // Two stopped download tasks are written into the downloader's store before the shelf
        // opens: progress 30 for SC0001 and 70 for SC0004.
        ISqlImpl downloads = new ISqlImpl(RuntimeEnvironment.getApplication());
        for (String code : new String[]{"SC0001", "SC0004"}) {
            DownloadTask task = new DownloadTask(RuntimeEnvironment.getApplication());
            task.setCode(code);
            task.setUrl("http://files.example/" + code);
            task.setStatus(DownloadStatus.STATUS_STOPPED);
            task.setProgress(code.equals("SC0001") ? 30 : 70);
            downloads.addDownloadTask(task);
            downloads.updateDownloadTask(task); // the progress is written by an update
        }
        openShelf();
        Shelf.waitFor(() -> grid.getChildCount() == 2);
        // Cell order is not asserted, so the two progress texts are compared as a set. Each book
        // must show its own value, not one value shared by both.
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < 2; i++) shown.add(((TextView) cell(i).findViewById(R.id.bc_progress_txt)).getText().toString());
        assertEquals(Set.of("30 %", "70 %"), shown);
    }

    /** A tap downloads a book (mobile data asks first); the next tap opens the reader. */
    @Test
    public void tapDownloadsThenOpensTheReader() throws Exception {
        Shelf.newUser();
        Shelf.onServer("2:5");
        openShelf();
        Shelf.waitFor(() -> grid.getChildCount() == 1);
        // The first tap on a book without its file raises the mobile-network dialog, and continue
        // starts the download.
        grid.performItemClick(cell(0), 0, grid.getItemIdAtPosition(0));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_mobile_network_continue).performClick();
        // The download counts as done once the file for SC0002 exists and the cell's progress text
        // is hidden again.
        Shelf.waitFor(() -> PDFManager.isFileExist("SC0002", false)
                && ((TextView) cell(0).findViewById(R.id.bc_progress_txt)).getVisibility() == View.GONE);
        grid.performItemClick(cell(0), 0, grid.getItemIdAtPosition(0));
        // With the file present, the same tap must start PreparePDFActivity instead of another
        // download.
        assertEquals(PreparePDFActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Long press and drag: onto a book makes a folder (kept, uploaded), onto it moves in; rename, reorder (kept), onto delete asks. */
    @Test
    public void foldersByDragRenameReorderAndDelete() throws Exception {
        Shelf.newUser();
        Shelf.onServer("1:5", "2:5", "3:5", "4:5");
        openShelf();
        Shelf.waitFor(() -> grid.getChildCount() == 4);

        // Dropping book 0 on book 1's centre must make a folder holding both, leaving three cells
        // with the folder at position 0 under the name asserted next.
        drag(0, centre(1));                                     // book 0 onto book 1
        Shelf.waitFor(() -> grid.getChildCount() == 3 && folder() != null && folder().getChildCount() == 2);
        assertEquals("新建分类", name(0));
        // Polls the server's favorites list for this user until an entry with isfolder 1 shows,
        // proving the upload. Exceptions are rethrown unchecked because the supplier cannot throw
        // checked ones.
        String user = com.evderen.shucheng.SCConfig.USER.username;             // uploaded: a second device sees it
        Shelf.waitFor(() -> {
            try {
                return Shelf.post("http://ebooks.bookcity.example:10080/2_2/GetFavorites.ashx", "usercode=" + user + "&pg=1&sz=50")
                        .contains("\"isfolder\":\"1\"");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        // After the merge, position 1 is a book; dropping it on the folder at 0 must leave two
        // cells and three books inside.
        drag(1, centre(0));                                     // a book onto the folder
        Shelf.waitFor(() -> grid.getChildCount() == 2 && folder().getChildCount() == 3);

        // Tapping the folder opens it, and a second of looper time lets it open. The name field is
        // then set, and clicking bookcase_lip_a closes it, which must store the new name in the
        // folder.
        grid.performItemClick(cell(0), 0, grid.getItemIdAtPosition(0));   // open it, rename, close
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) activity.findViewById(R.id.et_folder_name)).setText("书法");
        activity.findViewById(R.id.bookcase_lip_a).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Shelf.waitFor(() -> folder() != null && "书法".equals(folder().getName()));

        // Dropping the book at 1 two pixels inside the folder cell's left edge, at its vertical
        // centre, must reorder rather than merge. That book then becomes first in
        // BookcaseDataCenter.
        String last = name(1);                                  // the book before the folder
        drag(1, new float[]{cell(0).getLeft() + 2, centre(0)[1]});
        Shelf.waitFor(() -> BookcaseDataCenter.getBookCaseData().get(0).getName().equals(last));

        // After the reorder the folder sits at position 1. Its target lies 10 px right of the
        // grid's left and 10 px above the grid's own top, in the delete area. Choosing
        // delete-folder-only must keep all four books and leave nothing waiting to upload.
        drag(1, new float[]{10, -grid.getTop() + 10});          // the folder onto delete: folder only
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_delete_delete_only).performClick();
        Shelf.waitFor(() -> folder() == null && BookcaseDataCenter.getBookCaseData().size() == 4
                && UserDataCenter.getNoneUploadFavorites(true).isEmpty());
    }

    /**
     * Returns the first folder among the shelf items, or null when there is none.
     */
    static Bookcase_folder<ecity_userdata_favorites> folder() {
        List<Bookcase_Item<ecity_userdata_favorites>> items = BookcaseDataCenter.getBookCaseData();
        for (Bookcase_Item<ecity_userdata_favorites> i : items) if (i.isFolder()) return (Bookcase_folder<ecity_userdata_favorites>) i;
        return null;
    }

    /**
     * getLeft and getTop are relative to the grid, so the centre is in the grid's own coordinates,
     * the same ones dispatchTouchEvent receives.
     */
    float[] centre(int i) {
        View v = cell(i);
        return new float[]{v.getLeft() + v.getWidth() / 2f, v.getTop() + v.getHeight() / 2f};
    }

    /**
     * Idling a full second of looper time after the down lets the long press turn on edit mode.
     * The move is stamped 1100 ms and the up 1200 ms after the down, and edit mode must be off
     * after release; the target is in grid coordinates.
     */
    void drag(int from, float[] to) {
        float[] at = centre(from);
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(grid.isEditMode());
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, to[0], to[1], 0));
        assertFalse(grid.isEditMode());
    }
}
