/*
 * Shows the videos of one folder. onCreate reads a Track from the "EXTRA_TRACK" extra, puts its
 * title in the header and hosts a FolderVideosFragment built from the track's id inside R.id.main.
 * Tapping the header image closes the screen.
 */
package vim.lab.maxplayer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import vim.lab.maxplayer.Controller.model.Track;
import vim.lab.maxplayer.fragment.FolderVideosFragment;
import vim.lab.maxvideoplayer.R;

public class FoldersVideoActivity extends BaseActivity implements View.OnClickListener {

    private Track track;
    private Intent intent;

    private ImageView titleImageView;

    private TextView titleView;


    @Override
    protected void showFragment(Fragment fragment) {
        // Overrides the base placement so fragments go into R.id.main; a null fragment is ignored.
        if (fragment != null)
            getSupportFragmentManager().beginTransaction().replace(R.id.main, fragment).commit();
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Only the header image is handled; clicks from any other view do nothing.
            case R.id.titleImage:
                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_window_mplayer);
        intent = getIntent();
        // The launcher must put a Track under this key, because track is dereferenced below with
        // no null check.
        track = intent
                .getParcelableExtra("EXTRA_TRACK");
        titleView = (TextView) findViewById(R.id.title);
        titleImageView = (ImageView) findViewById(R.id.titleImage);
        titleImageView.setOnClickListener(this);
        titleView.setText(track.getTitle());
        // The folder is identified to the fragment only by the track's id.
        FolderVideosFragment folderVideosFragment = FolderVideosFragment.newInstance(track
                .getId());
        showFragment(folderVideosFragment);


    }
}
