/*
 * A started service that makes one pass over every video in the media store on a background thread
 * and then stops itself. For each video whose cover file is missing, it saves a small PNG of one
 * frame. ThumbnailCache derives the cover file name from the video path, so covers that already
 * exist are skipped and a later pass only handles new videos. A failure on one video is printed,
 * and the pass moves on to the next.
 */
package vim.lab.maxplayer.Controller.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.IBinder;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

import vim.lab.maxplayer.MaxVideoPlayerApplication;
import vim.lab.maxplayer.util.ThumbnailCache;

/**
 * Makes the cover that ThumbnailCache.loadCover looks for, a thumbnail of a frame, for each video
 * that has none yet, then stops.
 */
public class AppService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; clients can only start it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Extracting frames is slow, so the work leaves the main thread, where onStartCommand
        // runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                makeCovers();
                // Stopping with this start's id means that a newer start request keeps the service
                // alive until its own pass has finished.
                stopSelf(startId);
            }
        }).start();
        // If the process is killed during a pass, the system does not restart the service; the
        // next start redoes only the covers that are still missing.
        return START_NOT_STICKY;
    }

    private void makeCovers() {
        ThumbnailCache cache = MaxVideoPlayerApplication.getInstance().getThumbnailCache();
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            File cover = cache.coverFile(ThumbnailCache.coverFileName(path));
            if (cover.exists()) {
                continue;
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                // A negative time lets the retriever return any frame it considers representative,
                // and the sync option avoids decoding between key frames.
                Bitmap frame = retriever.getFrameAtTime(-1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame != null) {
                    FileOutputStream out = new FileOutputStream(cover);
                    // The frame is centre-cropped and scaled to a 320 by 180 box (16:9) before
                    // saving; PNG is lossless, so the quality value of 100 has no effect.
                    ThumbnailUtils.extractThumbnail(frame, 320, 180).compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Release happens in finally, so a failed setDataSource still frees the
                    // retriever; any error from release itself is ignored.
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        cursor.close();
    }
}
