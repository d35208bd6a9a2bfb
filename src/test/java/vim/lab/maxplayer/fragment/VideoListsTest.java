/*
 * Robolectric tests of the video list tab screen that use helpers inherited from AppCase. The
 * first test checks the default title order and one row's texts. It then checks that each of eight
 * sort items reorders the grid, stores its index and closes the cursor it replaced. The second
 * test taps a video and checks the list and start position played, then plays from the
 * last-watched tab and recreates that tab. The third checks the folders popup, the filtering it
 * applies and the position it stores.
 */
package vim.lab.maxplayer.fragment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.List;

import vim.lab.maxplayer.Activity.AllVideosActivity;
import vim.lab.maxplayer.AppCase;
import vim.lab.maxplayer.util.Utils;
import vim.lab.maxvideoplayer.R;

public class VideoListsTest extends AppCase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void allVideosListsAToZAndEachSortItemListsItsOrderAndIsStored() throws Exception {
        // The eight orders of these four videos all differ.
        video("A", "Movies", 2000, 300, 10);
        video("B", "Movies", 1000, 100, 30);
        video("C", "Camera", 4000, 400, 20);
        video("D", "Camera", 3000, 200, 40);
        AllVideosActivity screen = openTab(0);
        assertEquals(asList("A", "B", "C", "D"), waitForRows(grid(screen), "title", 4));
        View row = grid(screen).getAdapter().getView(0, null, grid(screen));
        assertEquals("A", text(row, R.id.title));
        assertEquals("Duration: 00:02", text(row, R.id.time));
        // A date added of 300, read as seconds since the epoch, falls on 1970-01-01.
        assertEquals("Date: 1970-01-01", text(row, R.id.titlePublishedAt));

        int[] items = {R.id.name_asce, R.id.name_dece, R.id.date_added_new, R.id.date_added_old,
                R.id.duration_short, R.id.duration_long, R.id.size_small, R.id.size_large};
        String[] orders = {"ABCD", "DCBA", "CADB", "BDAC", "BADC", "CDAB", "ACBD", "DBCA"};
        // The loop runs from the last item down so that each pick changes the order already shown.
        // That way the wait can't pass on the old list, and the old cursor really is replaced.
        // Ending on index 0 leaves the list A to Z again.
        for (int i = 7; i >= 0; i--) {
            Cursor shown = ((CursorAdapter) grid(screen).getAdapter()).getCursor();
            screen.findViewById(R.id.btn_settings).performClick();
            pick(items[i]);
            List<String> order = asList(orders[i].split(""));
            waitFor(() -> order.equals(column(grid(screen), "title")));
            // The stored value is the item's index in items, so the menu order and this array must
            // match; -1 marks a missing value.
            assertEquals(i, Utils.getPreferenceInt(app, "SPINNER_POSITION_SORT", -1));
            // The cursor captured before the pick must be closed once the new order shows.
            assertTrue(shown.isClosed());
        }
    }

    @Test
    public void tappingAVideoPlaysTheWholeListFromItAndLastWatchedListsIt() throws Exception {
        video("A", "Movies");
        video("B", "Movies");
        video("C", "Camera");
        AllVideosActivity screen = openTab(0);
        waitForRows(grid(screen), "title", 3);
        // Position 1 is B, so the whole list is played, starting at 1.
        grid(screen).performItemClick(null, 1, 0);
        assertEquals(asList("A", "B", "C", 1), played(screen));

        assertEquals(1, lastWatched());
        // An extra "value" of 2 opens the tab that the test expects to list only the video just
        // played, B.
        ActivityController<AllVideosActivity> tab = Robolectric.buildActivity(AllVideosActivity.class,
                new Intent(app, AllVideosActivity.class).putExtra("value", 2)).setup();
        AllVideosActivity lastWatched = tab.get();
        assertEquals(asList("B"), waitForRows(grid(lastWatched), "title", 1));
        grid(lastWatched).performItemClick(null, 0, 0);
        assertEquals(asList("B", 0), played(lastWatched));

        // Turning the phone makes the list again, and the old one's rows are let go.
        Cursor shown = ((CursorAdapter) grid(lastWatched).getAdapter()).getCursor();
        assertEquals(asList("B"), waitForRows(grid(tab.recreate().get()), "title", 1));
        assertTrue(shown.isClosed());
    }

    @Test
    public void foldersTabListsAllThenTheChosenFolderAndPlaysFromIt() throws Exception {
        video("A", "Movies");
        video("B", "Camera");
        video("C", "Movies");
        AllVideosActivity screen = openTab(1);
        waitFor(() -> "All".equals(((TextView) screen.findViewById(R.id.txt_title)).getText().toString()));
        assertEquals(asList("A", "B", "C"), waitForRows(grid(screen), "title", 3));

        screen.findViewById(R.id.btn_settings).performClick();
        List<String> folders = popupTitles();
        assertEquals("All", folders.get(0));
        // Only All is pinned first; the other folders are compared as a set, so their order is
        // left free.
        assertEquals(new HashSet<>(asList("All", "Movies", "Camera")), new HashSet<>(folders));
        pick("Movies");
        waitFor(() -> asList("A", "C").equals(column(grid(screen), "title")));
        assertEquals("Movies", ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());
        // The stored value is the picked folder's popup position. It is looked up rather than
        // fixed because the folder order is free.
        assertEquals(folders.indexOf("Movies"), Utils.getPreferenceInt(app, "SPINNER_POSITION_CATEGORIES", -1));

        // Position 1 of the Movies list is C, so only A and C are played, starting at 1.
        grid(screen).performItemClick(null, 1, 0);
        assertEquals(asList("A", "C", 1), played(screen));
    }
}
