/*
 * Plays a list of tracks in a VideoView and shows the same list below it as a tappable queue that
 * highlights the track now playing. play() is the single way a track gets chosen: from the start
 * position, from a tap in the queue, or on completion when auto-advance is on. The MediaPlayer
 * becomes reachable only once a video is prepared, so the volume stored in the application is
 * applied then, and again each time the user drags the volume bar.
 */
package vim.lab.maxplayer.Player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.VideoView;

import java.util.ArrayList;

import vim.lab.maxplayer.Activity.BaseActivity;
import vim.lab.maxplayer.Controller.model.Track;
import vim.lab.maxplayer.MaxVideoPlayerApplication;
import vim.lab.maxplayer.adapter.TrackArrayAdapter;
import vim.lab.maxvideoplayer.R;

/**
 * Plays the videos passed as "EXTRA_VIDEOS", starting at "EXTRA_POSITION", with the queue below
 * the video and a volume bar.
 */
public class VideoPlayerActivity extends Activity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {

    private ArrayList<Track> tracks;
    /**
     * Index in tracks of the video now playing; onCompletion counts onward from it.
     */
    private int position;
    private VideoView videoView;
    private TrackArrayAdapter queueAdapter;
    /**
     * Stays null until the first onPrepared, so a volume change made before then is only saved,
     * not applied.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are read from the shared settings once, at creation, so a changed setting
        // takes effect the next time the player opens.
        if (BaseActivity.keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (BaseActivity.portraitMode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_video_player);
        tracks = getIntent().getParcelableArrayListExtra("EXTRA_VIDEOS");

        videoView = (VideoView) findViewById(R.id.video);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);

        queueAdapter = new TrackArrayAdapter(this, tracks);
        ListView queue = (ListView) findViewById(R.id.queue);
        queue.setAdapter(queueAdapter);
        queue.setOnItemClickListener(this);

        SeekBar volume = (SeekBar) findViewById(R.id.volume);
        // The bar starts at the saved volume; applyVolume treats 100 as full volume.
        volume.setProgress(MaxVideoPlayerApplication.getInstance().getPlayerVolume());
        volume.setOnSeekBarChangeListener(this);

        // Without a position in the intent, playback starts at the first track.
        play(getIntent().getIntExtra("EXTRA_POSITION", 0));
    }

    private void play(int position) {
        this.position = position;
        // Marks the row and redraws the queue, so the highlight follows the playing track.
        queueAdapter.setSelectedPosition(position);
        queueAdapter.notifyDataSetChanged();
        videoView.setVideoPath(tracks.get(position).getFilePath());
        // Calling start() right after setVideoPath is allowed: VideoView begins playback once
        // preparation finishes.
        videoView.start();
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            // Example: a saved volume of 40 gives 0.4 on both channels; MediaPlayer takes values
            // from 0 to 1.
            float volume = MaxVideoPlayerApplication.getInstance().getPlayerVolume() / 100f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Each prepared video can come with a new player, so the reference and the volume are
        // refreshed every time.
        mediaPlayer = mp;
        applyVolume();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Advances only when the setting is on and a next track exists. With 3 tracks, at position
        // 2 the check 3 < 3 fails and playback stops.
        if (BaseActivity.switchToNextVideo && position + 1 < tracks.size()) {
            play(position + 1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The queue lists tracks in list order, so the tapped row index is also the track index.
        play(position);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user are saved and applied; progress changes made by code are ignored.
        if (fromUser) {
            MaxVideoPlayerApplication.getInstance().setPlayerVolume(progress);
            applyVolume();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
