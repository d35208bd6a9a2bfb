/*
 * Static fields let any class read these settings without holding an activity; until they are
 * first loaded they keep Java's defaults, false and 0.
 */
package vim.lab.maxplayer.Activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Holds the settings that MaxVideoPlayerApplication reads from the preferences, for every screen
 * to use, and lets a subclass say where its fragment goes.
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * The four flags match the checkboxes main_video_viewer, switch_to_next_video,
     * portrait_mode_off and sleep_mode_off, in that order, as SettingsTest checks.
     */
    public static boolean useMainViewer;
    public static boolean switchToNextVideo;
    public static boolean portraitMode;
    public static boolean keepScreenOn;
    public static int savedPosition;
    public static int layoutType;

    protected abstract void showFragment(Fragment fragment);
}
