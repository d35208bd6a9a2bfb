/*
 * Sets up a shared base for the Robolectric tests. Before each test it takes a fresh application
 * and resolver and registers the media provider under the "media" authority, so inserts into the
 * MediaStore video table act like scanned files. Helpers write real files into the cache
 * directory, insert rows for them and favorite them through TrackStore. Screens are started
 * through Robolectric and read back through their list adapters, popups and views. Loaders and
 * worker threads finish off the main thread, so tests poll with waitFor, which idles the main
 * looper and moves its clock between checks, instead of asserting right after an action.
 */
package vim.lab.maxplayer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import vim.lab.maxplayer.Activity.AllVideosActivity;
import vim.lab.maxplayer.Activity.SettingsActivity;
import vim.lab.maxplayer.Controller.model.Track;
import vim.lab.maxplayer.Database.MyContentProvider;
import vim.lab.maxplayer.Database.TrackStore;
import vim.lab.maxplayer.util.common.PermissionConstants;
import vim.lab.maxvideoplayer.R;

/**
 * What the tests share: the media provider stand-in, videos in it, waiting for loaders and threads,
 * and reading lists, popups and screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    /**
     * Set before every test by setUpMedia; subclasses use it as the context for stores, intents
     * and preferences.
     */
    protected Application app;
    protected ContentResolver resolver;

    /**
     * Runs before every test, so each test starts with a newly registered provider and a resolver
     * taken from the current application.
     */
    @Before
    public void setUpMedia() {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        // The authority "media" is the one MediaStore URIs use, so resolver calls on them reach
        // this provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /**
     * A video file put into the media provider as the phone's scanner would; returns its id.
     */
    protected String video(String title, String folder, long duration, long dateAdded, int size) throws IOException {
        // The file really exists, holding size zero bytes, so its length on disk matches the _size
        // column put below.
        File file = new File(path(title, folder));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("_data", file.getPath());
        values.put("duration", duration);
        values.put("date_added", dateAdded);
        // The bucket id is the folder name's hashCode, so videos given the same folder always
        // share one bucket id, while bucket_display_name carries the readable name.
        values.put("bucket_id", folder.hashCode());
        values.put("bucket_display_name", folder);
        values.put("width", 640);
        values.put("height", 360);
        values.put("_size", size);
        // The provider answers with the new row's URI, and its last segment is the row id,
        // returned as a String because that is what Track.setId takes here.
        return resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values).getLastPathSegment();
    }

    /**
     * Rebuilds the path that video() writes without needing the id; for example, title "A" in
     * "Movies" gives cacheDir/Movies/A.mp4.
     */
    protected String path(String title, String folder) {
        return new File(app.getCacheDir(), folder + "/" + title + ".mp4").getPath();
    }

    /**
     * A video in Movies made a favorite in the playlist ("" for none), as the playlist picker does.
     */
    protected Track favorite(String title, String playlist) throws IOException {
        // The track mirrors the video just inserted, with the same id and path and album "media",
        // before TrackStore stores it under the given playlist name.
        Track track = new Track();
        track.setId(video(title, "Movies"));
        track.setTitle(title);
        track.setAlbum("media");
        track.setFilePath(path(title, "Movies"));
        TrackStore.addFavorite(app, track, playlist);
        return track;
    }

    /**
     * How many favorites are in the playlist, or in all when it is null.
     */
    protected int favorites(String playlist) {
        // A null playlist drops both the selection and its argument, so every favorite row counts;
        // "" matches only rows whose playlist_name is the empty name.
        return resolver.query(MyContentProvider.favoriteUri, null, playlist == null ? null : "playlist_name = ?",
                playlist == null ? null : new String[]{playlist}, null).getCount();
    }

    /**
     * Defaults used by most tests: 60000 ms long, date_added 1000, and a 10-byte file.
     */
    protected String video(String title, String folder) throws IOException {
        return video(title, folder, 60000, 1000, 10);
    }

    protected void grantStorage() {
        shadowOf(app).grantPermissions(PermissionConstants.STORAGE_PERMISSIONS);
    }

    /**
     * Makes another app take this intent, as an installed app would.
     */
    protected void resolves(Intent intent) {
        // Only the package and class names are filled in; the shadow package manager returns this
        // info whenever the intent is resolved, so code that looks for a handler finds one.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "Other";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start and resume and makes it visible, so
        // its views exist when it returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The "value" extra picks the tab AllVideosActivity opens; these tests use 0 for all videos
     * and 3 for favorites.
     */
    protected AllVideosActivity openTab(int value) {
        return start(AllVideosActivity.class, new Intent(app, AllVideosActivity.class).putExtra("value", value));
    }

    /**
     * The list that the screen shows now.
     */
    protected static AbsListView grid(Activity screen) {
        return (AbsListView) screen.findViewById(R.id.grid);
    }

    /**
     * Sets preferences as the user does on the settings screen, then leaves it.
     */
    protected void changeSettings(Object... keysAndValues) {
        // The real settings screen is used so that its own saving runs, and a null intent lets
        // Robolectric give it a default one.
        SettingsActivity settings = start(SettingsActivity.class, null);
        // Arguments alternate key and value, so an odd count indexes past the end; values must be
        // Boolean for check boxes and String for list preferences, or the casts throw.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Preference preference = settings.findPreference((String) keysAndValues[i]);
            if (preference instanceof CheckBoxPreference) {
                ((CheckBoxPreference) preference).setChecked((Boolean) keysAndValues[i + 1]);
            } else {
                ((ListPreference) preference).setValue((String) keysAndValues[i + 1]);
            }
        }
        settings.onBackPressed();
    }

    /**
     * Runs only what is already due on the main looper, without moving the clock.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until done holds, while loaders and worker threads finish.
     */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 250 rounds of a 20 ms idle plus a 20 ms sleep, about ten seconds, before the
        // test fails.
        for (int i = 0; i < 250; i++) {
            // The clock moves too, for work that waits on it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.call()) {
                return;
            }
            // The real sleep gives worker threads time to run, since idling the main looper only
            // runs main-thread work.
            Thread.sleep(20);
        }
        // fail throws, so reaching here ends the test with "timed out".
        fail("timed out");
    }

    /**
     * The values of a column in the rows a list shows, in their order.
     */
    protected static List<String> column(AbsListView list, String name) {
        List<String> values = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        // A null adapter, as before a loader has delivered, gives an empty list instead of
        // throwing, so waitForRows can keep polling.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each item is the adapter's cursor moved to row i, and a column name it lacks throws.
            Cursor row = (Cursor) adapter.getItem(i);
            values.add(row.getString(row.getColumnIndexOrThrow(name)));
        }
        return values;
    }

    protected static List<String> waitForRows(AbsListView list, String name, int count) throws Exception {
        // Waits only on the row count, then reads the column again so the returned values come
        // from the finished list.
        waitFor(() -> column(list, name).size() == count);
        return column(list, name);
    }

    /**
     * The titles of the videos that a player started by the screen gets, and the position it starts at.
     */
    protected int lastWatched() {
        // Counts the rows of the app's last-view table; played waits until it is above zero.
        return resolver.query(MyContentProvider.lastViewUri, null, null, null, null).getCount();
    }

    protected List<Object> played(Activity screen) throws Exception {
        // Takes the intent the screen started and removes it from the shadow's queue, so a later
        // call sees the next one.
        Intent play = shadowOf(screen).getNextStartedActivity();
        List<Object> titles = new ArrayList<>();
        for (Track track : play.<Track>getParcelableArrayListExtra("EXTRA_VIDEOS")) {
            titles.add(track.getTitle());
        }
        // The start position goes last; a tap on the second of "B" and "C" gives B, C, 1, and -1
        // means the extra was absent.
        titles.add(play.getIntExtra("EXTRA_POSITION", -1));
        // A tap saves the video to Last watched on a thread of its own, which must land in this test.
        waitFor(() -> lastWatched() > 0);
        return titles;
    }

    /**
     * Picks the item of the last popup menu that has this id or, for a String, this title.
     */
    protected static void pick(Object item) {
        // Only the most recently shown popup is searched, and the click goes straight to its
        // listener.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            android.view.MenuItem menuItem = popup.getMenu().getItem(i);
            // An Integer argument matches the item id through autoboxing, and a String matches the
            // title, so both pick(R.id.x) and pick("Trips") work.
            if (item.equals(menuItem.getItemId()) || item.equals(menuItem.getTitle().toString())) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menuItem);
                return;
            }
        }
        fail("no item " + item);
    }

    /**
     * Titles in menu order, used to check which playlists the popup offers.
     */
    protected static List<String> popupTitles() {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            titles.add(popup.getMenu().getItem(i).getTitle().toString());
        }
        return titles;
    }

    /**
     * True when a shown TextView under view holds this text.
     */
    protected static boolean shows(View view, String text) {
        // isShown requires the view and all its ancestors to be visible, so text under a GONE
        // parent doesn't count.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // Searches children depth-first and stops at the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
