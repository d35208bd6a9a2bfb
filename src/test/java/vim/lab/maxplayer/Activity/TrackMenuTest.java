/*
 * Drives the per-row menu (PlayerMenuActivity) from the list screens and checks each entry end to
 * end. Each test opens the menu with the row's menu button and starts whatever the menu launches.
 * It then reads the media store and the favorites provider to see what was stored. Loading and
 * storing finish later than the clicks, so the tests wait with waitFor before checking rows,
 * counts or titles.
 */
package vim.lab.maxplayer.Activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;

import vim.lab.maxplayer.AppCase;
import vim.lab.maxplayer.Controller.model.Track;
import vim.lab.maxplayer.Database.TrackStore;
import vim.lab.maxplayer.MaxVideoPlayerApplication;
import vim.lab.maxvideoplayer.R;

public class TrackMenuTest extends AppCase {

    /**
     * The menu of a row, opened with its menu button: in All videos, or in Favourites showing the
     * playlist (null for all favorites).
     */
    private PlayerMenuActivity menu(int tab, String playlist, int row, int rows) throws Exception {
        // Tab 0 is All videos and tab 3 is Favourites, the same numbering as on the home screen.
        AllVideosActivity screen = openTab(tab);
        if (playlist != null) {
            // On Favourites, the settings icon lists the playlists, and pick chooses one by its
            // name.
            screen.findViewById(R.id.img_setting).performClick();
            pick(playlist);
        }
        // Waits for the expected row count, so the row index points at loaded data rather than at
        // an empty adapter.
        waitFor(() -> grid(screen).getAdapter() != null && grid(screen).getAdapter().getCount() == rows);
        grid(screen).getAdapter().getView(row, null, grid(screen)).findViewById(R.id.menuButton).performClick();
        // The menu button only records a started intent, so it is replayed here to create the menu
        // activity.
        return start(PlayerMenuActivity.class, shadowOf(screen).getNextStartedActivity());
    }

    private static int star(Activity menu) {
        // The star's state is read back from the resource id the drawable was created from, which
        // Robolectric remembers.
        return shadowOf(((ImageView) menu.findViewById(R.id.imgfav)).getDrawable()).getCreatedFromResId();
    }

    private static void confirm(int button) {
        // Clicks a button of the newest alert dialog, then idles so that the work the click posts
        // has run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private String mediaTitles() {
        // Titles of all videos in the media store, sorted by title and joined with no separator,
        // so "AB" means exactly A and B remain.
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "title");
        StringBuilder titles = new StringBuilder();
        while (cursor.moveToNext()) {
            titles.append(cursor.getString(cursor.getColumnIndex("title")));
        }
        return titles.toString();
    }

    private static ListView playlists(Activity picker) throws Exception {
        ListView list = (ListView) picker.findViewById(R.id.grid);
        // The picker fills its list later, so this waits for a first row before anything is
        // clicked.
        waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void starOpensThePickerWhichAddsWithOkOrToAPickedPlaylist() throws Exception {
        video("A", "Movies");
        PlayerMenuActivity menu = menu(0, null, 0, 1);
        // A deselected star means the video is not yet a favorite.
        assertEquals(R.drawable.favourite_video_deselected, star(menu));
        menu.findViewById(R.id.linfav).performClick();
        // Tapping the star on a non-favorite closes the menu and starts the playlist picker.
        assertTrue(menu.isFinishing());
        Intent picking = shadowOf(menu).getNextStartedActivity();
        MoveToPlaylistActivity picker = start(MoveToPlaylistActivity.class, picking);
        // OK with no playlist picked still adds the favorite, as the count below shows.
        picker.findViewById(R.id.ok).performClick();
        waitFor(picker::isFinishing);
        assertEquals(1, favorites(""));
        // Reopening the menu now shows the selected star.
        assertEquals(R.drawable.favourite_video_selected, star(menu(0, null, 0, 1)));

        TrackStore.insertPlaylist(app, "Trips");
        // The same picking intent is replayed once a playlist exists.
        picker = start(MoveToPlaylistActivity.class, picking);
        // Picking the first playlist stores the favorite there and returns RESULT_OK.
        playlists(picker).performItemClick(null, 0, 0);
        waitFor(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(1, favorites("Trips"));
    }

    @Test
    public void newPlaylistNeedsANameThatIsNotTaken() throws Exception {
        TrackStore.insertPlaylist(app, "Trips");
        MoveToPlaylistActivity picker = start(MoveToPlaylistActivity.class,
                new Intent(app, MoveToPlaylistActivity.class).putExtra("EXTRA_TRACK", new Track()));
        picker.findViewById(R.id.newButton).performClick();
        // New asks CreatePlaylistActivity for a name through startActivityForResult with request
        // code 3340.
        ShadowActivity.IntentForResult create = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(3340, create.requestCode);
        CreatePlaylistActivity naming = start(CreatePlaylistActivity.class, create.intent);
        // With an empty name, the naming screen shows a toast and stays open.
        naming.findViewById(R.id.create).performClick();
        assertEquals(app.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        assertFalse(naming.isFinishing());
        ((EditText) naming.findViewById(R.id.playlist)).setText("Trips");
        naming.findViewById(R.id.create).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(naming).getResultCode());

        // Feeds the naming result back to the picker; since "Trips" already exists, creation fails
        // with a toast.
        shadowOf(picker).receiveResult(create.intent, Activity.RESULT_OK, shadowOf(naming).getResultIntent());
        waitFor(() -> app.getString(R.string.playlist_created_fail).equals(ShadowToast.getTextOfLatestToast()));
        // A new name arrives under "EXTRA_ALBUM_TITLE" and adds a second playlist to the list.
        shadowOf(picker).receiveResult(create.intent, Activity.RESULT_OK, new Intent().putExtra("EXTRA_ALBUM_TITLE", "Home"));
        waitFor(() -> playlists(picker).getAdapter().getCount() == 2);
    }

    @Test
    public void removeTakesTheFavoriteFromThePlaylistShownOrFromAll() throws Exception {
        // The same video gets two favorite entries, one in Trips and one added with an empty
        // playlist name, so the total starts at 2.
        Track track = favorite("A", "Trips");
        TrackStore.addFavorite(app, track, "");
        TrackStore.insertPlaylist(app, "Trips");
        // The menu is opened from Favourites while Trips is shown.
        PlayerMenuActivity menu = menu(3, "Trips", 0, 1);
        assertEquals(R.drawable.favourite_video_selected, star(menu));
        menu.findViewById(R.id.linfav).performClick();
        // Confirming removes only the Trips entry, so one favorite is left: the one outside Trips.
        confirm(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> favorites(null) == 1);
        assertEquals(1, favorites(""));

        // From the all-favorites view, removal takes away the remaining entry.
        menu(3, null, 0, 1).findViewById(R.id.linfav).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> favorites(null) == 0);
    }

    @Test
    public void favoriteSavedBeforeTheAppStartedShowsTheStarAndOffersRemoval() throws Exception {
        favorite("A", "");
        // The process ends and the app starts again.
        MaxVideoPlayerApplication.getInstance().clearCache();
        app.onCreate();
        PlayerMenuActivity menu = menu(0, null, 0, 1);
        assertEquals(R.drawable.favourite_video_selected, star(menu));
        menu.findViewById(R.id.linfav).performClick();
        // The removal question names the video by its title.
        assertEquals("Remove from the playlist the video A ?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void moveToAnotherPlaylistMovesTheFavoriteAndTellsTheLists() throws Exception {
        favorite("A", "");
        TrackStore.insertPlaylist(app, "Trips");
        PlayerMenuActivity menu = menu(3, null, 0, 1);
        // Transfer starts the move picker for a result, so the menu can react when the picker
        // returns.
        menu.findViewById(R.id.lintransfer).performClick();
        ShadowActivity.IntentForResult move = shadowOf(menu).getNextStartedActivityForResult();
        MoveToOtherPlaylistActivity picker = start(MoveToOtherPlaylistActivity.class, move.intent);
        // Picking Trips moves the favorite: Trips now holds it and the total stays 1, so nothing
        // was copied.
        playlists(picker).performItemClick(null, 0, 0);
        waitFor(picker::isFinishing);
        assertEquals(1, favorites("Trips"));
        assertEquals(1, favorites(null));

        // Handing the picker's result code back to the menu makes it broadcast
        // ACTION_UPDATE_MAIN_FAVORITE and then finish.
        shadowOf(menu).receiveResult(move.intent, shadowOf(picker).getResultCode(), null);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals("ACTION_UPDATE_MAIN_FAVORITE", broadcasts.get(broadcasts.size() - 1).getAction());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void openFolderListsTheVideosOfTheTracksFolder() throws Exception {
        video("A", "Movies");
        video("B", "Camera");
        video("C", "Movies");
        // Row 2 of three is expected to be a Movies video, as the folder title below confirms.
        PlayerMenuActivity menu = menu(0, null, 2, 3);
        menu.findViewById(R.id.lingall).performClick();
        assertTrue(menu.isFinishing());
        FoldersVideoActivity folder = start(FoldersVideoActivity.class, shadowOf(menu).getNextStartedActivity());
        assertEquals("Movies", ((TextView) folder.findViewById(R.id.title)).getText().toString());
        // Only the two Movies videos are listed; B, which is in Camera, is left out.
        assertEquals(asList("A", "C"), waitForRows(grid(folder), "title", 2));
    }

    @Test
    public void fileInfoShowsTheDetailsOrTheShortFormWhenTheMetadataCantBeRead() throws Exception {
        // Two of the fixture numbers are read back below: 125000 as "02:05" and 2048 as "2.0 KB".
        video("A", "Movies", 125000, 1000, 2048);
        // Any file descriptor the code opens maps to the data source key "A", so the metadata
        // below is found however the file is opened.
        DataSource.setFileDescriptorTransform((fd, offset) -> "A");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("A"), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("A"), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        // 125000 ms is 125 s, that is 2 min 5 s, shown as "02:05"; 2048 bytes divided by 1024
        // gives the "2.0 KB" checked below.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("A"), MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
        PlayerMenuActivity menu = menu(0, null, 0, 1);
        menu.findViewById(R.id.lininfo).performClick();
        String info = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        for (String line : new String[]{"Width: 1920", "Height: 1080", "Duration: 02:05", "Size: 2.0 KB",
                "Full path: " + path("A", "Movies")}) {
            assertTrue(info, info.contains(line));
        }
        // After the full details, the negative button closes the dialog and the menu.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(menu.isFinishing());

        // Reading the metadata now throws, which gives the short form with only size and path.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("A"), new IllegalArgumentException());
        menu = menu(0, null, 0, 1);
        menu.findViewById(R.id.lininfo).performClick();
        info = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertFalse(info.contains("Width"));
        assertTrue(info, info.contains("Size: 2.0 KB"));
        assertTrue(info.contains("Full path: " + path("A", "Movies")));
        confirm(DialogInterface.BUTTON_NEGATIVE);
        // In the short form, the negative button leaves the menu open, unlike above.
        assertFalse(menu.isFinishing());
    }

    @Test
    public void shareOffersTheVideoToAnAppThatTakesItOrToastsWhenNoneDoes() throws Exception {
        video("A", "Movies");
        PlayerMenuActivity menu = menu(0, null, 0, 1);
        menu.findViewById(R.id.linshare).performClick();
        // With no app registered for video sends, sharing shows a toast and closes the menu.
        assertEquals(app.getString(R.string.cannot_share), ShadowToast.getTextOfLatestToast());
        assertTrue(menu.isFinishing());

        resolves(new Intent(Intent.ACTION_SEND).setType("video/*"));
        menu = menu(0, null, 0, 1);
        menu.findViewById(R.id.linshare).performClick();
        Intent send = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("file:///" + path("A", "Movies"), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertEquals("video/*", send.getType());
    }

    @Test
    public void renameChangesTheFavoriteAndMediaTitlesButNotToABlankName() throws Exception {
        favorite("A", "");
        PlayerMenuActivity menu = menu(0, null, 0, 1);
        menu.findViewById(R.id.linrename).performClick();
        EditText name = (EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.titleEdit);
        // The rename box starts with the video's current title.
        assertEquals("A", name.getText().toString());
        // A name of only spaces counts as empty: a toast appears and the menu stays open.
        name.setText("  ");
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());

        menu.findViewById(R.id.linrename).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.titleEdit)).setText("Beach");
        // A real name closes the menu and is written to both the media store and the favorites
        // table, which finish later, hence waitFor.
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());
        waitFor(() -> mediaTitles().equals("Beach"));
        Cursor favorite = resolver.query(vim.lab.maxplayer.Database.MyContentProvider.favoriteUri, null, null, null, null);
        favorite.moveToFirst();
        assertEquals("Beach", favorite.getString(favorite.getColumnIndex("track_name")));
    }

    @Test
    public void deleteRemovesTheFileMediaRowAndFavoritesUnlessTheFileCantGo() throws Exception {
        favorite("A", "");
        video("B", "Movies");
        // B's file is deleted beforehand, so deleting B from the menu must fail.
        new File(path("B", "Movies")).delete();
        // Row 1 of two is expected to be B, the video whose file is gone.
        PlayerMenuActivity menu = menu(0, null, 1, 2);
        menu.findViewById(R.id.lindelete).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        // A failed delete shows a toast and keeps both media rows and the menu.
        assertEquals(app.getString(R.string.cannot_delete_file), ShadowToast.getTextOfLatestToast());
        assertEquals("AB", mediaTitles());
        assertFalse(menu.isFinishing());

        menu = menu(0, null, 0, 2);
        // Row 0 is A, which has a file and a favorite; deleting it removes the file, its media row
        // and its favorite, and closes the menu.
        menu.findViewById(R.id.lindelete).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());
        assertFalse(new File(path("A", "Movies")).exists());
        assertEquals("B", mediaTitles());
        assertEquals(0, favorites(null));
    }
}
