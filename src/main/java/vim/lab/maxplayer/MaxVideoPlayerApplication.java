/*
 * Process-wide application object. On start it stores itself as a static singleton, builds the
 * thumbnail cache, copies preferences into BaseActivity's static fields and fills a concurrent
 * id-to-title map from the favorites in the content provider. Other code reads and changes that
 * map through the put, remove and contains methods, and stores the player volume in the default
 * shared preferences. MultiDex is installed in attachBaseContext, before onCreate runs.
 */
package vim.lab.maxplayer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import java.util.concurrent.ConcurrentHashMap;

import vim.lab.maxplayer.Activity.BaseActivity;
import vim.lab.maxplayer.Controller.model.PreferenceKeys;
import vim.lab.maxplayer.Controller.model.Track;
import vim.lab.maxplayer.Database.MyContentProvider;
import vim.lab.maxplayer.util.ThumbnailCache;
import vim.lab.maxplayer.util.Utils;

public class MaxVideoPlayerApplication extends Application {
    private ThumbnailCache thumbnailCache;
    /**
     * Null until onCreate runs initialize, so getInstance returns null before then.
     */
    private static MaxVideoPlayerApplication instance;
    /**
     * Keyed by track id; putIfAbsent keeps the first value, so a second put for the same id does
     * not replace it.
     */
    private ConcurrentHashMap<String, String> entryCache = new ConcurrentHashMap<>();


    private SharedPreferences getDefaultPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static MaxVideoPlayerApplication getInstance() {
        return instance;
    }


    private void initialize() {
        instance = this;
        thumbnailCache = new ThumbnailCache(this);
        loadSettings();
        // The favorites saved before this start, as TrackStore.addFavorite puts them.
        clearCache();
        try (Cursor favorites = getContentResolver().query(MyContentProvider.favoriteUri,
                new String[]{"track_id", "type"}, null, null, null)) {
            while (favorites.moveToNext()) {
                // Column 0 (track_id) becomes the key and column 1 (type) the value, while
                // putTrack stores the album instead; when track_id repeats, the first row wins.
                putEntry(favorites.getString(0), favorites.getString(1));
            }
        }
    }

    /**
     * Copies the settings into BaseActivity; SettingsActivity calls it again when the user leaves.
     */
    public void loadSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        BaseActivity.useMainViewer = prefs.getBoolean("main_video_viewer", true);
        BaseActivity.switchToNextVideo =  prefs.getBoolean("switch_to_next_video", true);
        BaseActivity.portraitMode = prefs.getBoolean("portrait_mode_off", false);
        BaseActivity.keepScreenOn = prefs.getBoolean("sleep_mode_off", false);
        BaseActivity.savedPosition = Utils.getPreferenceInt(this, PreferenceKeys.FOLDERS_LIST,
                0);
        // The layout is stored as a string; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        BaseActivity.layoutType = Integer.valueOf(prefs.getString("layout", "0"));
    }


    public ThumbnailCache getThumbnailCache() {
        return thumbnailCache;
    }

    public void setPlayerVolume(int value) {
        // commit writes synchronously; getPlayerVolume reads this same key.
        getDefaultPreferences(this).edit().putInt("player_volum_video", value).commit();
    }


    public void removeEntry(String id) {
        // Concatenating with "" turns a null id into the string "null", so remove does not throw
        // on a null key.
        entryCache.remove("" + id);
    }


    public void putEntry(String id, String title) {
        // ConcurrentHashMap rejects nulls, so a null id or title throws NullPointerException.
        entryCache.putIfAbsent(id, title);
    }


    public void putTrack(Track track) {
        entryCache.putIfAbsent(track.getId(), track.getAlbum());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, before onCreate, makes classes in the secondary dex files loadable by
        // initialize.
        MultiDex.install(this);
    }

    public void removeTrack(Track track) {
        entryCache.remove(track.getId());
    }

    public void clearCache() {
        entryCache.clear();
    }

    public boolean containsTrack(Track track) {
        // Matches on id alone; the stored title is not compared.
        return entryCache.containsKey(track.getId());
    }

    public int getPlayerVolume() {
        // Returns 100 until setPlayerVolume has stored a value.
        return getDefaultPreferences(this).getInt("player_volum_video", 100);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        initialize();
    }
}
