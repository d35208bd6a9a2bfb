/*
 * Robolectric tests of the home screen, which is built with buildActivity(...).setup() so it runs
 * through create, start and resume and is visible. They check the full-screen window and its
 * buttons, and the rating prompt. They check how each tab button reaches its list screen, with and
 * without storage permission, and the entries of the settings menu. They also check the exit
 * dialog and the close broadcast. Helpers such as start, pick, idle, grantStorage and resolves
 * come from AppCase.
 */
package vim.lab.maxplayer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import hotchemi.android.rate.AppRate;
import vim.lab.maxplayer.AppCase;
import vim.lab.maxplayer.fragment.AllVideosFragment;
import vim.lab.maxplayer.fragment.FavoriteFragment;
import vim.lab.maxplayer.fragment.LastViewFragment;
import vim.lab.maxplayer.fragment.MainCategoriesFragment;
import vim.lab.maxplayer.util.common.PermissionConstants;
import vim.lab.maxvideoplayer.R;

public class HomeTest extends AppCase {
    /**
     * Store-app link for this package; the rate and share entries are compared with it and with
     * its web form below.
     */
    private static final String STORE = "market://details?id=vim.lab.maxvideoplayer";
    private static final String WEB_STORE = "http://play.google.com/store/apps/details?id=vim.lab.maxvideoplayer";

    private MainActivity home() {
        // setup() runs the whole start sequence, so each call makes a fresh, visible home screen
        // and counts as one launch for the rating prompt.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeOpensFullScreenWithItsButtonsAndTheRatingPromptOnTheSecondLaunch() {
        // Clears the rating library's saved state, so the next home() is a first launch and shows
        // no prompt.
        AppRate.with(app).clearAgreeShowDialog().clearSettingsParam();
        MainActivity home = home();
        assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        for (int id : new int[]{R.id.btn_all_video, R.id.btn_folder, R.id.btn_last_watched, R.id.btn_favourite, R.id.btn_setting}) {
            assertTrue(home.findViewById(id).isShown());
        }
        assertEquals(View.GONE, home.findViewById(R.id.adMobNView).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Second launch: the rating dialog is now expected to appear.
        home = home();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks posted to the main looper, so the activities started by the click are
        // recorded before they are read.
        idle();
        // The library opens the web page itself; the app's listener opens the store app.
        String first = shadowOf(home).getNextStartedActivity().getDataString();
        assertTrue(Arrays.asList(first, shadowOf(home).getNextStartedActivity().getDataString()).contains(STORE));
    }

    @Test
    public void eachTabOpensItsScreenThroughTheAdHelperWhenStorageIsAllowed() {
        // Storage is granted up front, so each tab click starts its screen at once instead of
        // asking for permission.
        grantStorage();
        MainActivity home = home();
        int[] buttons = {R.id.btn_all_video, R.id.btn_folder, R.id.btn_last_watched, R.id.btn_favourite};
        Class<?>[] fragments = {AllVideosFragment.class, MainCategoriesFragment.class, LastViewFragment.class, FavoriteFragment.class};
        for (int tab = 0; tab < 4; tab++) {
            home.findViewById(buttons[tab]).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            // The tab index travels as the int extra "value"; the default of -1 would reveal a
            // missing extra.
            assertEquals(tab, intent.getIntExtra("value", -1));
            // One host activity serves all four tabs, and the extra decides which fragment lands
            // in R.id.container: 0 all videos, 1 folders, 2 last watched, 3 favourites.
            AllVideosActivity screen = start(AllVideosActivity.class, intent);
            assertTrue(fragments[tab].isInstance(screen.getSupportFragmentManager().findFragmentById(R.id.container)));
        }
    }

    @Test
    public void withoutStorageAccessTheTabAsksAndTheAnswerShowsItsSnackbar() {
        // Nothing is granted here, so the tab must ask for storage first.
        MainActivity home = home();
        home.findViewById(R.id.btn_folder).performClick();
        // The home screen sends its storage request with code 3; the result calls below must use
        // the same code to be recognised.
        assertEquals(3, shadowOf(home).getLastRequestedPermission().requestCode);
        // Robolectric records the system permission dialog as a started activity with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());

        int denied = PackageManager.PERMISSION_DENIED;
        // With both permissions denied, a snackbar shows the not-granted text and no screen opens.
        home.onRequestPermissionsResult(3, PermissionConstants.STORAGE_PERMISSIONS, new int[]{denied, denied});
        idle();
        assertTrue(shows(home.getWindow().getDecorView(), home.getString(R.string.permissions_not_granted)));
        assertNull(shadowOf(home).getNextStartedActivity());

        // A fresh home screen, so the started activities and snackbar from the first half do not
        // leak into the second.
        home = home();
        home.findViewById(R.id.btn_folder).performClick();
        // Drains the permission-dialog intent, so the next read returns the tab screen.
        shadowOf(home).getNextStartedActivity();
        // Granted in the shadow as well, to match the zeros passed below, since PERMISSION_GRANTED
        // is 0.
        grantStorage();
        home.onRequestPermissionsResult(3, PermissionConstants.STORAGE_PERMISSIONS, new int[]{0, 0});
        idle();
        assertTrue(shows(home.getWindow().getDecorView(), home.getString(R.string.permision_available_contacts)));
        // Folders is tab 1, so the granted answer goes on to open it.
        assertEquals(1, shadowOf(home).getNextStartedActivity().getIntExtra("value", -1));
    }

    @Test
    public void settingsMenuOpensPrivacyPolicyStoreShareAndSettings() {
        MainActivity home = home();
        // The settings button opens a menu, and pick chooses an entry by its id.
        home.findViewById(R.id.btn_setting).performClick();
        pick(R.id.privacypolicy);
        assertEquals("http://www.appstudio.example/privacy.html", shadowOf(home).getNextStartedActivity().getDataString());
        pick(R.id.rate);
        assertEquals(STORE, shadowOf(home).getNextStartedActivity().getDataString());
        pick(R.id.share);
        // Share wraps the send intent in a chooser, which is why the send intent is read from
        // EXTRA_INTENT.
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(WEB_STORE, send.getStringExtra(Intent.EXTRA_TEXT));
        pick(R.id.setting);
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // No store app: the web page opens instead.
        shadowOf(app).checkActivities(true);
        // With activity checking on, only intents registered through resolves can start. The
        // store-app link is not registered, so starting it fails and the rate entry falls back to
        // the web page.
        resolves(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_STORE)));
        pick(R.id.rate);
        assertEquals(WEB_STORE, shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void backShowsTheExitDialogWithTheAdAppsAndCloseFinishes() {
        MainActivity home = home();
        home.adLoader.callback.a("ok", new ArrayList<>(Arrays.asList(
                new com.a.a.b("1", "Other app", "other.app", "icon", "2000-01-01"))));
        // Back shows the exit dialog instead of leaving the screen.
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // After the callback call above, the dialog's grid is expected to hold exactly one entry.
        assertEquals(1, ((GridView) exit.findViewById(R.id.lv_app)).getAdapter().getCount());
        // No closes the dialog and keeps the home screen open.
        exit.findViewById(R.id.txt_no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        Dialog again = ShadowDialog.getLatestDialog();
        // Each back press builds a new dialog rather than showing the old one again.
        assertNotEquals(exit, again);
        again.findViewById(R.id.txt_ok).performClick();
        assertTrue(home.isFinishing());

        MainActivity other = home();
        // Any home screen also finishes on the "ACTION_CLOSE" broadcast; idle lets the receiver
        // run first.
        other.sendBroadcast(new Intent("ACTION_CLOSE"));
        idle();
        assertTrue(other.isFinishing());
    }
}
