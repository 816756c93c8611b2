/*
 * Checks the shelf's search page, hosted in a bare FragmentActivity, against the stub server. The
 * page lists the three server books, narrows them as the query gets longer, and downloads a tapped
 * hit as the shelf does. Once removed, it leaves the download observer count as it was. The user
 * is logged in through Shelf.login before the page is added.
 */
package com.evderen.shucheng.bookcase;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;

import com.downloader.DownloadService;
import com.evderen.shucheng.R;
import com.evderen.shucheng.download.PDFManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Search in the shelf filters by part of the name or author; a hit acts as on the shelf (here: downloads). */
@RunWith(RobolectricTestRunner.class)
public class BookcaseSearchFragmentTest {

    @Test
    public void findsByPartOfTheAuthorAndTapDownloads() throws Exception {
        Shelf.newUser();
        Shelf.onServer("1:4", "12:5", "3:7:0.5");
        Shelf.login();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        // The observer count is read before the page is added, so the last assertion shows the
        // page left DownloadService.OBSERVER as it found it.
        int listening = DownloadService.OBSERVER.countObservers();
        BookcaseSearchFragment page = BookcaseSearchFragment.newInstance();
        // commitNow attaches the page at once, so its grid can be looked up on the next line.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitNow();
        GridView grid = activity.findViewById(R.id.bookcase_search_grid);
        Shelf.waitFor(() -> grid.getCount() == 3);

        AutoCompleteTextView input = activity.findViewById(R.id.search_input);
        // The list updates after each text change, so each count is waited for. The one-character
        // query keeps two books and the two-character one keeps only the first book.
        input.setText("王");
        Shelf.waitFor(() -> grid.getCount() == 2);
        input.setText("羲之");
        Shelf.waitFor(() -> grid.getCount() == 1);
        Bookcase_book_imp hit = (Bookcase_book_imp) grid.getAdapter().getItem(0);
        assertEquals("兰亭序精读", hit.getName());

        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        // On mobile data the user is asked first.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_mobile_network_continue).performClick();
        // The tap's download must produce SC0001_try; clearing the query then must bring back all
        // three books.
        Shelf.waitFor(() -> PDFManager.isFileExist("SC0001_try", true));
        input.setText("");
        Shelf.waitFor(() -> grid.getCount() == 3);
        // closed, the page's rows stop listening for download events
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        assertEquals(listening, DownloadService.OBSERVER.countObservers());
    }
}
