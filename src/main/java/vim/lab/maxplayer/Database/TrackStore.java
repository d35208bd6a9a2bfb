/*
 * Static helpers that read and write the app's playlists, favorites and last-viewed tracks through
 * MyContentProvider, and that rename or delete videos in the device MediaStore. Favorite rows
 * carry a track's metadata plus a playlist_name that links them to the playlist table, so renaming
 * or removing a playlist changes both tables, the playlist row first. After a favorite is added or
 * removed, the in-memory list in MaxVideoPlayerApplication is updated and an
 * ACTION_UPDATE_MAIN_FAVORITE broadcast is sent so screens can reload. fromCursor turns a
 * favorites row back into a Track using the reverse of the mapping in addFavorite.
 */
package vim.lab.maxplayer.Database;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import vim.lab.maxplayer.Controller.model.Track;
import vim.lab.maxplayer.MaxVideoPlayerApplication;

public class TrackStore {

    /**
     * Stores only the track id; the provider's table fills in _id and date_added, so the row
     * records when the track was viewed. Any failure is printed and reported as false.
     */
    public static boolean insertLastView(Context context, Track track) {
        boolean result = false;
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put("track_id", track.getId());
        try {
            if ((contentResolver.insert(MyContentProvider.lastViewUri, contentValues) != null)) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A duplicate name breaks the UNIQUE constraint on playlist_name, so the provider's insert
     * returns null and this method returns false; exceptions also end in false without being
     * logged.
     */
    public static boolean insertPlaylist(Context context, String playlistName) {
        boolean result = false;
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues(1);
        contentValues.put("playlist_name", playlistName);
        try {
            Uri uri = contentResolver.insert(MyContentProvider.playlistUri, contentValues);
            if (uri != null) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Moves every favorites row of this track into the playlist, since the selection matches on
     * track_id alone; returns true when at least one row changed.
     */
    public static boolean setFavoritePlaylist(Context context, Track track, String playlistName) {
        boolean result = false;
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("playlist_name", playlistName);
        String where = "track_id = ?";
        String[] args = new String[]{track.getId()};
        try {
            int rows = contentResolver.update(MyContentProvider.favoriteUri, values, where, args);
            if (rows > 0) {
                result = true;
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Only the favorites update decides the result, but the MediaStore title is updated in any
     * case, using the track id as the MediaStore _id; an empty newName does nothing and returns
     * false.
     */
    public static boolean renameTrack(Context context, Track track, String playlistName, String newName) {
        boolean result = false;
        try {
            if (!TextUtils.isEmpty(newName)) {
                String whereArgs[] = {
                        track.getId()
                };
                ContentValues contentValues = new ContentValues();
                contentValues.put("track_name", newName);

                ContentResolver contentResolver = context.getContentResolver();
                int rows = contentResolver.update(MyContentProvider.favoriteUri, contentValues, "track_id = ?", whereArgs);
                if (rows > 0) {
                    // Listeners reload the favorites list only when a favorites row was renamed.
                    context.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE").putExtra("update_adapter", true));
                }

                ContentValues values = new ContentValues();
                values.put("title", newName);
                contentResolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, "_id = ?", whereArgs);
                if (rows > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The file is deleted first; the MediaStore row is removed only if that worked, and the
     * track's favorites only if that row was removed. A missing file or an empty path returns
     * false and leaves both tables as they were.
     */
    public static boolean removeVideo(Context context, String id, String path) {
        boolean result = false;
        Uri videoContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        boolean isDeleted = deleteFile(path);
        if (isDeleted) {
            int rows = context.getContentResolver().delete(videoContentUri, "_id=?", new String[]{id});
            if (rows > 0) {
                result = true;
            }
            if (result) {
                removeFavoriteById(context, id);
            }
        }
        return result;
    }

    /**
     * Deletes the playlist row and empties the playlist_name of its favorites, which are kept. The
     * result ends as whether that favorites update changed a row, so a playlist with no favorites
     * gives false even though its row was deleted.
     */
    public static boolean clearPlaylist(Context context, String playlistName) {
        boolean result = false;
        if (!TextUtils.isEmpty(playlistName)) {
            ContentResolver contentResolver = context.getContentResolver();
            String whereArgs[] = {
                    playlistName
            };
            // The playlist row is read before it is deleted, so the loop below finds it.
            Cursor cursor = contentResolver.query(MyContentProvider.playlistUri, null, "playlist_name = ? ", whereArgs, null);
            boolean found = cursor != null && cursor.moveToFirst();
            int rows = contentResolver.delete(MyContentProvider.playlistUri, "playlist_name = ? ", whereArgs);
            result = rows > 0;
            if (cursor != null) {
                if (found) {
                    try {
                        // The loop runs once per matching playlist row, and the UNIQUE name allows
                        // at most one, so this update runs once.
                        do {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("playlist_name", "");
                            result = contentResolver.update(MyContentProvider.favoriteUri, contentValues, "playlist_name = ? ", whereArgs) > 0;
                        } while (cursor.moveToNext());
                    } catch (Exception ignored) {
                    }
                }
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Unlike clearPlaylist, this deletes the playlist's favorites rows too. They are deleted only
     * if the playlist row was, and the result is true only when both deletes removed rows, so an
     * empty playlist gives false.
     */
    public static boolean removePlaylist(Context context, String playlistName) {
        boolean result = false;
        if (!TextUtils.isEmpty(playlistName)) {
            ContentResolver contentResolver = context.getContentResolver();
            String whereArgs[] = {
                    playlistName
            };
            int rows = contentResolver.delete(MyContentProvider.playlistUri, "playlist_name = ? ", whereArgs);
            if (rows > 0) {
                rows = contentResolver.delete(MyContentProvider.favoriteUri, "playlist_name = ? ", whereArgs);
            }
            if (rows > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * The favorites are renamed only if the playlist row was renamed. An empty playlist gives
     * false even though its row changed. A new name that is already taken renames nothing.
     */
    public static boolean renamePlaylist(Context context, String oldName, String newName) {
        boolean result = false;
        if (!((newName == null) || (newName.length() == 0))) {
            Uri uri = MyContentProvider.playlistUri;
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues(1);
            contentValues.put("playlist_name", newName);
            String args[] = new String[]{
                    oldName
            };
            // The same values and old-name args serve both tables, so the playlist and its
            // favorites end up with exactly the same new name.
            int rows = contentResolver.update(uri, contentValues, "playlist_name = ?", args);
            if (rows > 0)
                rows = contentResolver.update(MyContentProvider.favoriteUri, contentValues, "playlist_name = ?", args);
            if (rows > 0) {
                result = true;
            }
        }

        return result;
    }


    /**
     * With a playlist given, only the track's row in that playlist is deleted, e.g. track 42 in
     * "Road" keeps its rows in other playlists; with none, every favorites row of the track is
     * deleted.
     */
    public static boolean removeFavorite(Context context, Track track, String playlist) {
        boolean result = false;
        try {
            Log.i("removeFavorite", track.getId());
            String where = "track_id = ?";
            String[] args = new String[]{
                    track.getId()
            };
            if (!TextUtils.isEmpty(playlist)) {
                where = where + " AND playlist_name = ?";
                args = new String[]{
                        track.getId(),
                        playlist
                };
            }
            int rows = context.getContentResolver().delete(MyContentProvider.favoriteUri, where, args);

            if (rows > 0) {
                result = true;
            }

            if (result) {
                // The in-memory copy changes only after the database delete succeeded, which keeps
                // the two in step.
                MaxVideoPlayerApplication.getInstance().removeTrack(track);
                context.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE").putExtra("update_adapter", true));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Matches favorites by the id string alone, across all playlists; a null id becomes the text
     * "null" through the + "" concatenation.
     */
    public static boolean removeFavoriteById(Context context, String trackId) {
        boolean result = false;
        try {
            Log.i("removeFavorite", trackId + "");
            String where = "track_id = ?";
            String args[] = new String[]{
                    trackId + ""
            };
            int rows = context.getContentResolver().delete(MyContentProvider.favoriteUri, where, args);
            if (rows > 0) {
                result = true;
            }
            if (result) {
                MaxVideoPlayerApplication.getInstance().removeEntry(trackId);
                context.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE").putExtra("update_adapter", true));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * The column mapping here must stay the reverse of fromCursor. For example, the title goes
     * into track_name and fromCursor reads track_name back as the title.
     */
    public static boolean addFavorite(Context context, Track track, String playlistName) {
        boolean result = false;
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("playlist_name", playlistName);
        values.put("track_id", track.getId());
        values.put("track_name", track.getTitle());
        values.put("stream", track.getFilePath());
        values.put("artwork", track.getMimeType());
        values.put("channel_id", track.getBucketId());
        values.put("channel_title", track.getBucketName());
        values.put("type", track.getAlbum());
        values.put("publishedAt", track.getDateAdded());
        values.put("track_duration", track.getDuration());
        try {
            // Each call inserts a new row, so adding a track twice gives two rows; the in-memory
            // list and the broadcast follow only a successful insert.
            if (contentResolver.insert(MyContentProvider.favoriteUri, values) != null)
                result = true;
            if (result) {
                MaxVideoPlayerApplication.getInstance().putTrack(track);
                context.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE").putExtra("update_adapter", true));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Returns false for an empty path, a missing file or a failed delete, and removeVideo treats
     * all three alike.
     */
    private static boolean deleteFile(String path) {
        boolean result = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                result = file.delete();
            }
        }
        return result;
    }

    /**
     * Writes each id's list index as its new position, e.g. ids ["12", "5"] with "---inc---" set
     * position_video to 0 on row 12 and 1 on row 5. Any other non-empty name uses
     * position_playlist, and an empty name uses the column "position". The ids are favorites _id
     * values, not track ids.
     */
    public static void updatePositions(Context context, LinkedList<String> itemsId, String playlistName) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        for (int i = 0; i < itemsId.size(); i++) {
            String currentId = itemsId.get(i);
            String where = "_id = ?";
            String field = "position";
            if (!TextUtils.isEmpty(playlistName)) {
                if (playlistName.equals("---inc---")) {
                    field = "position_video";
                } else {
                    field = "position_playlist";
                }
            }
            // Each operation targets the table URI without an id, so the provider's update uses
            // this _id selection unchanged.
            ops.add(ContentProviderOperation.newUpdate(MyContentProvider.favoriteUri).withValue(field, String.valueOf(i)).withSelection(where, new String[]{currentId}).build());
        }
        try {
            // The batch is addressed by authority, which must equal MyContentProvider's AUTHORITY;
            // each result count is the number of rows that operation changed.
            ContentProviderResult[] res = context.getContentResolver().applyBatch("vim.lab.content_provider", ops);
            for (ContentProviderResult result : res) {
                Log.e("setNewPosition()", "" + result.count);
            }
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the current row of a favorites cursor by column name, so the cursor must already be on
     * a row that has all nine columns. Several columns hold other fields than their names say:
     * artwork holds the MIME type, type the album, channel_id and channel_title the bucket, and
     * publishedAt the date added. Every track built here is marked enabled.
     */
    public static Track fromCursor(Cursor cursor) {
        Track track = new Track();

        int columnIndex = cursor.getColumnIndex("publishedAt");
        String published_at = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("track_id");
        String id = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("track_name");
        String title = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("stream");
        String filePath = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("type");
        String album = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("artwork");
        String mime = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("track_duration");
        String duration = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("channel_id");
        String bucketId = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("channel_title");
        String bucketName = cursor.getString(columnIndex);

        track.setId(id);
        track.setEnabled(true);
        track.setDuration(duration);
        track.setFilePath(filePath);
        track.setAlbum(album);
        track.setMimeType(mime);
        track.setTitle(title);
        track.setBucketId(bucketId);
        track.setBucketName(bucketName);
        track.setDateAdded(published_at);
        return track;
    }
}
