/*
 * Loads video cover images from the app-private "covers" directory into ImageViews using Picasso.
 * A cover's file name is derived from the hash of its URL. loadCoverIfCached loads the file only
 * when its name is not a key in the tags map and the file exists and can be read; otherwise the
 * ImageView is left unchanged. Callers reach the tags map through getTags.
 */
package vim.lab.maxplayer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import vim.lab.maxvideoplayer.R;

public class ThumbnailCache {

    private Context context;
    private Bitmap placeholder;
    /**
     * Static, so every instance shares these options, and each constructor call sets them again.
     */
    public static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    private ConcurrentHashMap<String, Object> tags;

    public ConcurrentHashMap<String, Object> getTags() {
        return tags;
    }

    /**
     * The same URL always maps to the same name, for example "video_" + hash + ".png".
     */
    public static String coverFileName(String coverUrl) {
        return "video_" + coverUrl.hashCode() + ".png";
    }

    private File coverDir;

    public ThumbnailCache(Context context) {
        // Set options used for decoding thumbnail images
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        decodeOptions.inDither = false;

        tags = new ConcurrentHashMap<String, Object>();
        this.context = context;

        this.placeholder = BitmapFactory.decodeResource(
                context.getResources(), R.drawable.drop_shadow_image, decodeOptions);

        // getDir returns the private "covers" directory and creates it if it is missing.
        coverDir = context.getDir("covers", Context.MODE_PRIVATE);
    }

    public void loadCover(String coverUrl, ImageView target) {
        loadCoverIfCached(coverFileName(coverUrl), target);
    }

    public File coverFile(String fileName) {
        return new File(coverDir, fileName);
    }

    public void loadCoverIfCached(String coverName, ImageView target) {
        // A name present in tags is skipped even if its file exists.
        if (!tags.containsKey(coverName)) {
            File cover = coverFile(coverName);
            if (cover.exists() && cover.canRead()) {
                // Picasso is given a file URI built from the cover's absolute path.
                Picasso.with(context)
                        .load("file:///" + cover.getAbsolutePath())
                        .into(target);
            }
        }
    }
}
