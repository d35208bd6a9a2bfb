/*
 * Checks that the settings screen opens with the values held in BaseActivity's statics and that
 * leaving it restarts the home screen. It also checks that the layout and main-viewer settings
 * change how video lists are drawn and what a tap on a video does. The video and favorite
 * fixtures, openTab, changeSettings and the waiting helpers come from AppCase.
 */
package vim.lab.maxplayer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import vim.lab.maxplayer.AppCase;
import vim.lab.maxplayer.util.Utils;
import vim.lab.maxvideoplayer.R;

public class SettingsTest extends AppCase {

    @Test
    public void settingsShowTheAppsDefaultsAndLeavingBringsTheHomeScreenBack() {
        SettingsActivity settings = start(SettingsActivity.class, null);
        String[] keys = {"main_video_viewer", "switch_to_next_video", "portrait_mode_off", "sleep_mode_off"};
        // Listed in the same order as keys, so each checkbox is compared with the static it feeds.
        boolean[] used = {BaseActivity.useMainViewer, BaseActivity.switchToNextVideo, BaseActivity.portraitMode, BaseActivity.keepScreenOn};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], used[i], ((CheckBoxPreference) settings.findPreference(keys[i])).isChecked());
        }
        // layoutType is an int and the list preference stores a string, hence valueOf.
        assertEquals(String.valueOf(BaseActivity.layoutType), ((ListPreference) settings.findPreference("layout")).getValue());

        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        Intent home = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP makes the restart drop any screens above the existing home screen.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void layoutSettingShowsTheListsAsGridsOfItsColumns() throws Exception {
        favorite("A", "");
        // Layout value "2" is expected to give a three-column grid on both the all-videos tab (0)
        // and the favourites tab (3).
        changeSettings("layout", "2");
        AllVideosActivity screen = openTab(0);
        waitForRows(grid(screen), "title", 1);
        assertEquals(3, ((GridView) grid(screen)).getNumColumns());
        // Grid cells still show the duration text, here "01:00".
        assertEquals("01:00", ((TextView) grid(screen).getAdapter().getView(0, null, grid(screen))
                .findViewById(R.id.time)).getText().toString());
        assertEquals(3, ((GridView) grid(openTab(3))).getNumColumns());
    }

    @Test
    public void withTheAppsPlayerOffATapOpensTheFileInAnotherAppOrToastsWhy() throws Exception {
        video("A", "Movies");
        // With the app's own player off, a tap should hand the file to another app through
        // ACTION_VIEW with the file's type.
        changeSettings("main_video_viewer", false);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path("A", "Movies"))), "video/mp4");
        // Registers a handler for exactly this intent, so the shadow package manager can resolve
        // it.
        resolves(view);
        AllVideosActivity screen = openTab(0);
        waitForRows(grid(screen), "title", 1);
        grid(screen).performItemClick(null, 0, 0);
        // filterEquals compares action, data, type and categories and ignores extras.
        assertTrue(view.filterEquals(shadowOf(screen).getNextStartedActivity()));
        // The tap still records the video as last watched; waitFor polls until the count reaches
        // 1.
        waitFor(() -> lastWatched() == 1);

        // An empty path and a missing file both give the file-not-found toast.
        Utils.openFile(screen, "");
        assertEquals(app.getString(R.string.msg_file_not_found), ShadowToast.getTextOfLatestToast());
        Utils.openFile(screen, path("gone", "Movies"));
        assertEquals(app.getString(R.string.msg_file_not_found), ShadowToast.getTextOfLatestToast());
        // A file that exists but that no registered app opens gives the no-app toast instead.
        File notes = new File(app.getCacheDir(), "notes.unknown");
        assertTrue(notes.createNewFile());
        Utils.openFile(screen, notes.getPath());
        assertEquals(app.getString(R.string.msg_no_app_to_launch_file), ShadowToast.getTextOfLatestToast());
    }
}
