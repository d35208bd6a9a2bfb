/*
 * Static helpers shared by the app. They read and write ints in the default shared preferences,
 * open a file path in another app after checking it, and start the player for a single track. They
 * also save a last-viewed track on a background thread and format sizes, durations and dates for
 * display.
 */
package vim.lab.maxplayer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import vim.lab.maxplayer.Activity.BaseActivity;
import vim.lab.maxplayer.Controller.model.Track;
import vim.lab.maxplayer.Database.TrackStore;
import vim.lab.maxplayer.Player.VideoPlayerActivity;
import vim.lab.maxvideoplayer.R;

public class Utils {
    
    public static int getPreferenceInt(Context context, String prefName, int defaultValue) {
        // Reads the default shared preferences, where savePreferenceInt writes.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(prefName, defaultValue);
    }

    /**
     * The MIME type is guessed from the file name's extension. When the extension is unknown, the
     * type is null and matching apps are found by the URI alone.
     */
    private static Intent createViewIntent(Context context, File file) {
        Uri uri = Uri.fromFile(file);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, URLConnection.guessContentTypeFromName(uri.toString()));

        return intent;
    }

    public static String formatFileSize(long size) {

        if (size < 1024) {
            return size + " B";
        }

        // i is the whole power of 1024 the size reaches. For example, 1536 gives i = 1, unit 'K'
        // and "1.5 KB", while 5242880 gives i = 2 and "5.0 MB".
        int i = (int)(Math.log(size) / Math.log(1024));
        // The earlier return guarantees size is at least 1024, so i is at least 1 and i - 1 never
        // goes below 0.
        String unit = "" + "KMGTPE".charAt(i - 1);
        // String.format uses the default locale, so the decimal separator follows the device
        // language.
        return String.format("%.1f %sB", size / Math.pow(1024, i), unit);
    }

    public static String getBoldText(Context context, int resId) {
        return "<b>" + context.getString(resId) + "</b>";
    }

    public static void restartApp(Activity context) {
        // Relaunches the app's own launch activity. FLAG_ACTIVITY_CLEAR_TOP closes any activities
        // above an existing instance of it.
        Intent mStartActivity = context.getBaseContext().getPackageManager().getLaunchIntentForPackage(
                context.getBaseContext().getPackageName());

        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(mStartActivity);
    }

    public static void savePreferenceInt(Activity context, String key, int value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // commit() writes synchronously, so the value is stored before this method returns.
        // getPreferenceInt reads it from the same default preferences.
        preferences.edit().putInt(key, value).commit();
    }

    public static void playTrack(Activity context, Track track, boolean playFavorites) {
        // In the main viewer the track goes as a one-item list starting at position 0. Otherwise
        // the path from getFilePath() is handed to an external app.
        if (BaseActivity.useMainViewer) {
            ArrayList<Track> arrayList = new ArrayList<>();
            track.setNote("600_300");

            arrayList.add(track);

            context.startActivity(new Intent(context, VideoPlayerActivity.class)
                    .putParcelableArrayListExtra("EXTRA_VIDEOS", arrayList)
                    .putExtra("EXTRA_POSITION", 0)
                    .putExtra("EXTRA_FROM_LAST_VIEW", true));
        } else {
            Utils.openFile(context, track.getFilePath());
        }
    }

    public static void openFile(Context context, String path) {
        // The checks run in order: an empty path or a missing file gives "not found", an
        // unreadable file gives "cannot open", and a file no app can view gives "no app". Only a
        // file that passes all of them is launched.
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(context, R.string.msg_file_not_found, Toast.LENGTH_SHORT).show();
        } else {
            File file = new File(path);
            if (!file.exists()) {
                Toast.makeText(context, R.string.msg_file_not_found, Toast.LENGTH_SHORT).show();
            } else if (!file.canRead()) {
                Toast.makeText(context, R.string.msg_cannot_open_file, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = createViewIntent(context, file);

                // Checking first avoids startActivity failing when no activity matches the intent.
                if (Utils.canHandleIntent(context, intent)) {
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, R.string.msg_no_app_to_launch_file, Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    public static void saveTrack(final Context mContext, final Track track) {
        // A null track is ignored. Each call starts its own thread, so there is no ordering
        // between saves, and any exception is printed and then dropped.
        if (track != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        TrackStore.insertLastView(mContext, track);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Tries to find at least one activity for the given Intent. If the lookup is
     * successful, this method returns true. If no activity can be found, it returns false.
     */
    public static boolean canHandleIntent(Context context, Intent intent)
    {
        PackageManager mPackageManager = context.getPackageManager();

        // Flags 0 means the lookup includes every matching activity, not only those in the default
        // category.
        return mPackageManager.queryIntentActivities(intent, 0).size() > 0;
    }

    public static String formatDuration(long duration) {
        StringBuilder stringBuilder = new StringBuilder();

        // The value is treated as seconds and cast to int. For example, 3725 gives hour 1, minute
        // 2 and second 5, so the result is "1:02:05".
        int durationSeconds = (int) duration;
        int hour  = durationSeconds / 3600;
        int minute = (durationSeconds - hour * 3600) / 60;
        durationSeconds = durationSeconds - hour * 3600 - minute * 60;

        // The hour part appears only when it is nonzero and is not zero-padded, so 65 seconds
        // formats as "01:05".
        if (hour > 0) {
            stringBuilder.append(String.valueOf(hour)).append(":");
        }

        stringBuilder.append(minute < 10 ? "0" + minute : "" + minute)
                .append(":");

        stringBuilder.append(durationSeconds < 10 ? "0" + durationSeconds : ""
                + durationSeconds);

        return stringBuilder.toString();
    }

    public static String formatDate (long timestamp) {
        // The timestamp is in seconds, so it is scaled to milliseconds for Date.
        Date date = new Date(timestamp * 1000L);

        java.text.DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());

        // Formatting in UTC rather than the device zone means the shown day does not shift with
        // the user's time zone.
        dateFormat.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));

        return dateFormat.format(date);
    }
}
