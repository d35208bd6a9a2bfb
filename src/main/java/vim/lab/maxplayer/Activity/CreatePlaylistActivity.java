/*
 * Dialog-sized screen that asks for a playlist name and hands it back to the caller. onCreate
 * sizes the window, opens the keyboard on the input after a delay, and wires the create and cancel
 * buttons. Create returns RESULT_OK with the name under "EXTRA_ALBUM_TITLE". Cancel finishes
 * without calling setResult, so the caller gets the default cancelled result.
 */
package vim.lab.maxplayer.Activity;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import vim.lab.maxvideoplayer.R;

public class CreatePlaylistActivity extends Activity {

    private EditText playlistInput;
    private Button createButton;
    private TextView promptView;

    private View.OnClickListener createClickListener= new View.OnClickListener() {
        public void onClick(View v) {
            String name = playlistInput.getText().toString();
            // Empty input shows a toast and keeps the screen open; the text is not trimmed, so a
            // name of only spaces has a length above zero and is accepted.
            if(name != null && name.length() > 0) {
                setResult(RESULT_OK, new Intent().putExtra("EXTRA_ALBUM_TITLE", name));
                finish();
            } else {
                Toast.makeText(CreatePlaylistActivity.this, R.string.empty_field, Toast.LENGTH_LONG).show();
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // While this screen is in front, the hardware volume keys change the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // requestWindowFeature must come before setContentView; calling it afterwards throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_make_playlist_mplayer);
        // Runs after setContentView: the window spans the full width but is only as tall as its
        // content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        promptView = (TextView) findViewById(R.id.prompt);
        playlistInput = (EditText) findViewById(R.id.playlist);

        // The keyboard request is posted on the field with a 200 ms delay rather than made at
        // once, giving the new window time to attach and focus the field.
        playlistInput.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                mgr.showSoftInput(playlistInput, 0);
            }
        }, 200);

        createButton = (Button) findViewById(R.id.create);
        createButton.setOnClickListener(createClickListener);

        Button cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // The template is formatted with an empty string, so any placeholder in
        // R.string.create_playlist shows as nothing.
        String path = "";
        String template = getString(R.string.create_playlist);
        String promptStr = String.format(template, path);
        promptView.setText(promptStr);


    }


}
