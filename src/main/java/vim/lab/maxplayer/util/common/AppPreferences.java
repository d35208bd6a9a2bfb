/*
 * A process-wide singleton over the private preferences file "app_preferences", kept apart from
 * the default preferences that the settings screen writes.
 */
package vim.lab.maxplayer.util.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own flags, kept in their own preferences file.
 */
public class AppPreferences {
    private static AppPreferences instance;
    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // an activity alive.
        preferences = context.getApplicationContext().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    /**
     * The method is synchronized, so two threads cannot create two instances on first use; the
     * context passed on later calls is ignored.
     */
    public static synchronized AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    public void setOfferEnabled(boolean enabled) {
        preferences.edit().putBoolean("offer_enabled", enabled).apply();
    }
}
