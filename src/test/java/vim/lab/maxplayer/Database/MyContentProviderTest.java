/*
 * Drives the app's content provider through the resolver on its three tables: playlists, favorites
 * and last view. It covers insert, update, query and delete on table and item URIs, the MIME types
 * from getType, and refusal of a URI that matches no pattern. An id appended to an item URI does
 * not always select by _id, so the test pins down, for each table and operation, which column the
 * id is matched against.
 */
package vim.lab.maxplayer.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;

import vim.lab.maxplayer.AppCase;

public class MyContentProviderTest extends AppCase {

    private static ContentValues values(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        return values;
    }

    /**
     * Reads the column from the first row, or null when the query returns no rows, which shows an
     * item URI matched nothing.
     */
    private String read(Uri uri, String column) {
        Cursor cursor = resolver.query(uri, null, null, null, null);
        return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(column)) : null;
    }

    /**
     * Appends the id as the last path segment, for example table_favorite/42.
     */
    private static Uri item(Uri table, long id) {
        return ContentUris.withAppendedId(table, id);
    }

    @Test
    public void tablesTakeInsertQueryUpdateAndDeleteWithItemUrisAsDocumented() {
        Uri playlists = MyContentProvider.playlistUri;
        // The first insert returns the base URI with id 1, not an item of playlistUri, and
        // inserting the same name again returns null, so playlist names stay unique.
        assertEquals(item(MyContentProvider.baseUri, 1), resolver.insert(playlists, values("playlist_name", "Trips")));
        assertNull(resolver.insert(playlists, values("playlist_name", "Trips")));
        assertEquals(1, resolver.update(item(playlists, 1), values("playlist_name", "Home"), null, null));
        assertEquals("Home", read(item(playlists, 1), "playlist_name"));
        assertEquals(1, resolver.delete(item(playlists, 1), null, null));

        // Favorites: item URIs update and delete by track_id, and query by _id.
        Uri favorites = MyContentProvider.favoriteUri;
        // The favorite gets _id 1 but track_id 42, so the lines below can tell which column each
        // operation matches.
        resolver.insert(favorites, values("track_id", "42"));
        assertEquals(1, resolver.update(item(favorites, 42), values("track_name", "Beach"), null, null));
        assertEquals("Beach", read(item(favorites, 1), "track_name"));
        // No row has _id 42, so a query on that item URI finds nothing.
        assertNull(read(item(favorites, 42), "track_name"));
        // Delete matches track_id, and no row has track_id 1, so nothing is removed.
        assertEquals(0, resolver.delete(item(favorites, 1), null, null));
        assertEquals(1, resolver.delete(item(favorites, 42), null, null));

        // Last view: item URIs update and query by _id, and delete by track_id.
        Uri lastView = MyContentProvider.lastViewUri;
        resolver.insert(lastView, values("track_id", "7"));
        assertEquals(1, resolver.update(item(lastView, 1), values("track_id", "8"), null, null));
        assertEquals("8", read(item(lastView, 1), "track_id"));
        // Deleting by item 1 removes nothing because delete matches track_id, which is now 8.
        assertEquals(0, resolver.delete(item(lastView, 1), null, null));
        assertEquals(1, resolver.delete(item(lastView, 8), "track_id = ?", new String[]{"8"}));
        assertEquals(0, resolver.query(lastView, null, null, null, null).getCount());
    }

    @Test
    public void getTypeNamesEachUriAndAWrongUriIsRefused() {
        Uri[] tables = {MyContentProvider.playlistUri, MyContentProvider.favoriteUri, MyContentProvider.lastViewUri};
        String[] names = {"playlist", "favorite", "last_view"};
        for (int i = 0; i < 3; i++) {
            // Table URIs get the dir type and item URIs, whatever their id, the item type.
            assertEquals("vnd.android.cursor.dir/vnd.endcodedev.all_" + names[i], resolver.getType(tables[i]));
            assertEquals("vnd.android.cursor.item/vnd.endcodedev.single_" + names[i], resolver.getType(item(tables[i], 3)));
        }
        // The last segment "abc" isn't numeric, so no pattern matches and every operation, getType
        // included, throws IllegalArgumentException.
        Uri wrong = Uri.parse("content://vim.lab.content_provider/table_favorite/abc");
        assertThrows(IllegalArgumentException.class, () -> resolver.query(wrong, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(wrong, values("track_id", "1")));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(wrong, values("track_id", "1"), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(wrong, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.getType(wrong));
    }
}
