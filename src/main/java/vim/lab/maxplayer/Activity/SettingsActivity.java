/*
 * Builds a preference screen from R.xml.settings. Back does not simply return: it reloads the
 * settings, restarts the app at the home screen and then finishes this screen.
 */
package vim.lab.maxplayer.Activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import vim.lab.maxplayer.MaxVideoPlayerApplication;
import vim.lab.maxplayer.util.Utils;
import vim.lab.maxvideoplayer.R;

/**
 * The preferences that MaxVideoPlayerApplication reads. Leaving the screen applies them and
 * brings the home screen back.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }

    @Override
    public void onBackPressed() {
        // Reloading comes first, so the shared statics already hold the edited values when
        // restartApp brings the home screen up again.
        MaxVideoPlayerApplication.getInstance().loadSettings();
        Utils.restartApp(this);
        finish();
    }
}
