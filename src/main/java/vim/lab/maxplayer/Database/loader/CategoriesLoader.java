/*
 * Runs one media-store query off the main thread and returns each folder name once, because the
 * HashSet drops repeats. The set keeps no order, and a null cursor gives an empty set.
 */
package vim.lab.maxplayer.Database.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.HashSet;

/**
 * Loads the names of the folders that hold videos (MediaStore bucket display names).
 */
public class CategoriesLoader extends AsyncTaskLoader<HashSet<String>> {

    private CategoriesLoader(Context context) {
        super(context);
    }

    /**
     * The constructor is private, so this factory is the only way to create a loader.
     */
    public static CategoriesLoader create(Context context) {
        return new CategoriesLoader(context);
    }

    @Override
    public HashSet<String> loadInBackground() {
        HashSet<String> folders = new HashSet<>();
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.BUCKET_DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // A row without a bucket name adds null, and only once, since a HashSet holds at
                // most one null.
                folders.add(cursor.getString(0));
            }
            cursor.close();
        }
        return folders;
    }
}
