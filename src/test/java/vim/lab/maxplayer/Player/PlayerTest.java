/*
 * Tests VideoPlayerActivity started with a list of tracks and a start position. It checks which
 * path the video view plays, the queue list and its playing marker, moving on when a video
 * completes, and a tap on a queue row. Settings change auto-advance, orientation and the screen-on
 * flag. The volume bar sets the prepared MediaPlayer's volume and is remembered for the next
 * player. Another test runs AppService by hand so that it writes a cover file, which the all
 * videos rows then show.
 */
package vim.lab.maxplayer.Player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.ArrayList;

import vim.lab.maxplayer.AppCase;
import vim.lab.maxplayer.Activity.AllVideosActivity;
import vim.lab.maxplayer.Controller.model.Track;
import vim.lab.maxplayer.Controller.service.AppService;
import vim.lab.maxplayer.MaxVideoPlayerApplication;
import vim.lab.maxplayer.util.ThumbnailCache;
import vim.lab.maxvideoplayer.R;

public class PlayerTest extends AppCase {

    /**
     * Tracks carry only a title and the path /videos/name.mp4; no file exists, and the shadow
     * video view only records the path.
     */
    private VideoPlayerActivity player(int position, String... names) {
        ArrayList<Track> tracks = new ArrayList<>();
        for (String name : names) {
            Track track = new Track();
            track.setTitle(name);
            track.setFilePath("/videos/" + name + ".mp4");
            tracks.add(track);
        }
        return start(VideoPlayerActivity.class, new Intent(app, VideoPlayerActivity.class)
                .putParcelableArrayListExtra("EXTRA_VIDEOS", tracks).putExtra("EXTRA_POSITION", position));
    }

    /**
     * Builds a fresh row view for that row and returns the visibility of its play marker, VISIBLE
     * for the track now playing.
     */
    private static int marker(ListView queue, int row) {
        return queue.getAdapter().getView(row, null, queue).findViewById(R.id.play).getVisibility();
    }

    @Test
    public void playerPlaysFromThePositionShowsTheQueueAndGoesOnAtTheEnd() {
        VideoPlayerActivity player = player(1, "a", "b", "c");
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video));
        ListView queue = (ListView) player.findViewById(R.id.queue);
        // Position 1 starts on the second of the three tracks.
        assertEquals("/videos/b.mp4", video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(3, queue.getAdapter().getCount());
        assertEquals(View.GONE, marker(queue, 0));
        assertEquals(View.VISIBLE, marker(queue, 1));
        // With default settings the screen-on flag is not set and no orientation is requested.
        assertEquals(0, player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, player.getRequestedOrientation());

        // A completion moves on to the next track and moves the marker with it.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals("/videos/c.mp4", video.getVideoPath());
        assertEquals(View.VISIBLE, marker(queue, 2));
        // On the last track, completion leaves the path on c and does not wrap round to a.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals("/videos/c.mp4", video.getVideoPath());

        // A tap on row 0 jumps straight to that track.
        queue.performItemClick(null, 0, 0);
        assertEquals("/videos/a.mp4", video.getVideoPath());
        assertEquals(View.VISIBLE, marker(queue, 0));
    }

    @Test
    public void playerFollowsTheSettingsAndKeepsTheVolume() {
        // With switch_to_next_video false and the other two keys true, completion stays on the
        // same track, the player asks for portrait, and the screen is kept on.
        changeSettings("switch_to_next_video", false, "portrait_mode_off", true, "sleep_mode_off", true);
        VideoPlayerActivity player = player(0, "a", "b");
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video));
        video.getOnCompletionListener().onCompletion(null);
        assertEquals("/videos/a.mp4", video.getVideoPath());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        SeekBar volume = (SeekBar) player.findViewById(R.id.volume);
        // The bar starts at 100, full volume.
        assertEquals(100, volume.getProgress());
        MediaPlayer mediaPlayer = new MediaPlayer();
        // The prepared callback hands the activity a MediaPlayer; moving the bar to 40 of 100 then
        // shows on it as a left volume of 0.4.
        video.getOnPreparedListener().onPrepared(mediaPlayer);
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 40, true);
        assertEquals(0.4f, shadowOf(mediaPlayer).getLeftVolume(), 0.001f);
        // A new player opens with the bar at 40, so the level carries over between activities.
        assertEquals(40, ((SeekBar) player(0, "a").findViewById(R.id.volume)).getProgress());
    }

    @Test
    public void appServiceMakesTheMissingCoverThatTheRowShowsAndARowReusedForAVideoWithoutShowsNone() throws Exception {
        video("A", "Movies");
        video("B", "Movies");
        Cursor media = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        media.moveToFirst();
        String path = media.getString(media.getColumnIndex("_data"));
        // A frame is registered for only the first path the media query returns, so only that
        // video can get a cover.
        ShadowMediaMetadataRetriever.addFrame(path, -1, Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888));
        ThumbnailCache cache = MaxVideoPlayerApplication.getInstance().getThumbnailCache();
        // The file the cache is expected to write for that path.
        File cover = cache.coverFile(ThumbnailCache.coverFileName(path));

        AllVideosActivity screen = openTab(0);
        // The screen's started service intent is taken and run by hand, since Robolectric does not
        // run started services by itself.
        Robolectric.buildService(AppService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitFor(cover::exists);
        waitForRows(grid(screen), "title", 2);
        // With a null convertView, a new row is built, and its thumbnail loads later, hence the
        // wait.
        View row = grid(screen).getAdapter().getView(0, null, grid(screen));
        ImageView thumbnail = (ImageView) row.findViewById(R.id.thumbnail);
        waitFor(() -> thumbnail.getDrawable() != null);
        assertNotNull(thumbnail.getDrawable());
        // Reusing the same row view for the second video leaves a drawable whose bitmap is null,
        // so the first video's cover is not shown in it.
        grid(screen).getAdapter().getView(1, row, grid(screen));
        assertNull(((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
    }
}
