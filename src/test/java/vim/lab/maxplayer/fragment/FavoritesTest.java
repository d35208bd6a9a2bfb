/*
 * Tests the favorites tab of AllVideosActivity, tab 3. It lists all favorites or one playlist
 * chosen from the settings popup, plays from the list, renames and deletes playlists through
 * dialogs, and reorders rows with the drag dialog. Favorites and playlists are seeded through
 * TrackStore and checked through the list's track_name column and the provider's favorite counts.
 * Rename and delete finish on other threads and return the screen to "All videos", so those tests
 * wait for that title before checking the table.
 */
package vim.lab.maxplayer.fragment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import vim.lab.maxplayer.Activity.AllVideosActivity;
import vim.lab.maxplayer.AppCase;
import vim.lab.maxplayer.Database.TrackStore;
import vim.lab.maxplayer.dragsortlist.DragSortListView;
import vim.lab.maxplayer.util.Utils;
import vim.lab.maxvideoplayer.R;

public class FavoritesTest extends AppCase {

    /**
     * Opens the tab, then picks the playlist from the popup by its title.
     */
    private AllVideosActivity showPlaylist(String playlist) {
        AllVideosActivity screen = openTab(3);
        screen.findViewById(R.id.img_setting).performClick();
        pick(playlist);
        return screen;
    }

    /**
     * Presses a button of the screen, answers its dialog with text in its name field (null to
     * leave it) and OK.
     */
    private static AlertDialog answer(AllVideosActivity screen, int button, String text) {
        // Presses the button, then takes the most recently shown dialog.
        screen.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With null, the field keeps what the dialog put in it, which rename treats as unchanged.
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.titleEdit)).setText(text);
        }
        // Idling after OK runs the posted work, so toasts and list updates are in place before the
        // caller checks them.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    /**
     * Waits until the screen is back on all videos, where rename and delete are hidden.
     */
    private static void waitForAllVideos(AllVideosActivity screen) throws Exception {
        waitFor(() -> "All videos".equals(((TextView) screen.findViewById(R.id.txt_title)).getText().toString()));
        // Delete is hidden once the screen is back on all videos.
        assertEquals(View.GONE, screen.findViewById(R.id.favoriteDelete).getVisibility());
    }

    private static void touch(View list, int action, View row) {
        // A single-pointer event at x 10 and the row's vertical middle; down, move and up over
        // different rows make one drag.
        list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, row.getTop() + row.getHeight() / 2f, 0));
    }

    @Test
    public void favoritesListAllInOrderThenEachPlaylistFromThePopupAndPlay() throws Exception {
        // A is in no playlist, and B and C are in Trips; the unfiltered list shows all three in
        // insertion order.
        favorite("A", "");
        favorite("B", "Trips");
        favorite("C", "Trips");
        // The popup offers only playlists stored with insertPlaylist.
        TrackStore.insertPlaylist(app, "Trips");
        AllVideosActivity screen = openTab(3);
        assertEquals(asList("A", "B", "C"), column(grid(screen), "track_name"));
        assertEquals("All videos", ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.favoriteRename).getVisibility());

        screen.findViewById(R.id.img_setting).performClick();
        assertEquals(asList("All videos", "Trips"), popupTitles());
        pick("Trips");
        assertEquals(asList("B", "C"), column(grid(screen), "track_name"));
        assertEquals("Trips", ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.favoriteDelete).getVisibility());
        // The choice is saved as its popup index, 1 for the first playlist after "All videos".
        assertEquals(1, Utils.getPreferenceInt(app, "SPINNER_POSITION_FAVORITE", -1));

        // Tapping the second row passes the player only the playlist's videos, starting at
        // position 1.
        grid(screen).performItemClick(null, 1, 0);
        assertEquals(asList("B", "C", 1), played(screen));
    }

    @Test
    public void renamePlaylistRefusesTheSameOrAnEmptyOrATakenNameAndRenamesItsVideos() throws Exception {
        favorite("A", "Trips");
        TrackStore.insertPlaylist(app, "Trips");
        TrackStore.insertPlaylist(app, "Home");
        AllVideosActivity screen = showPlaylist("Trips");
        answer(screen, R.id.favoriteRename, null);
        assertEquals(app.getString(R.string.msg_nothing_update), ShadowToast.getTextOfLatestToast());
        // A name of one space counts as empty and is refused.
        answer(screen, R.id.favoriteRename, " ");
        assertEquals(app.getString(R.string.msg_cannot_edit_empty_filed), ShadowToast.getTextOfLatestToast());

        // A free name renames the playlist, and its favorite moves with it, so Holiday now counts
        // 1.
        answer(screen, R.id.favoriteRename, "Holiday");
        waitForAllVideos(screen);
        assertEquals(1, favorites("Holiday"));
        screen.findViewById(R.id.img_setting).performClick();
        assertEquals(asList("All videos", "Holiday", "Home"), popupTitles());

        pick("Holiday");
        // Home is already taken, so A stays under Holiday, though the screen still goes back to
        // all videos.
        answer(screen, R.id.favoriteRename, "Home");
        waitForAllVideos(screen);
        assertEquals(1, favorites("Holiday"));
    }

    @Test
    public void deletePlaylistKeepsItsVideosUnlessAskedAndANewOneOfTheSameNameStartsEmpty() throws Exception {
        favorite("A", "Trips");
        favorite("B", "Old");
        TrackStore.insertPlaylist(app, "Trips");
        TrackStore.insertPlaylist(app, "Old");
        AllVideosActivity screen = showPlaylist("Trips");
        // With the remove-items box left unchecked, deleting Trips keeps A, now counted among
        // favorites with the empty playlist name.
        answer(screen, R.id.favoriteDelete, null);
        waitForAllVideos(screen);
        assertEquals(1, favorites(""));
        // insertPlaylist returns true because the name is free again, and the new Trips starts
        // with no favorites.
        assertTrue(TrackStore.insertPlaylist(app, "Trips"));
        assertEquals(0, favorites("Trips"));

        screen.findViewById(R.id.img_setting).performClick();
        pick("Old");
        screen.findViewById(R.id.favoriteDelete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) dialog.findViewById(R.id.checkboxIsRemoveItems)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> favorites(null) == 1);
        assertEquals(1, favorites(""));
    }

    @Test
    public void draggingARowInTheDragDialogSavesAndShowsTheNewOrder() throws Exception {
        favorite("A", "");
        favorite("B", "");
        favorite("C", "");
        AllVideosActivity screen = openTab(3);
        screen.findViewById(R.id.favoriteDrag).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Idling lets the dialog's list lay out rows before they are touched.
        idle();
        DragSortListView list = (DragSortListView) dialog.findViewById(R.id.grid);
        // Press on A's row, move over B's and release over C's: A is dropped at the end.
        touch(list, MotionEvent.ACTION_DOWN, list.getChildAt(0));
        touch(list, MotionEvent.ACTION_MOVE, list.getChildAt(1));
        touch(list, MotionEvent.ACTION_UP, list.getChildAt(2));
        // OK saves the new order, and the tab's list then reads B, C, A.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(asList("B", "C", "A"), column(grid(screen), "track_name"));
    }
}
