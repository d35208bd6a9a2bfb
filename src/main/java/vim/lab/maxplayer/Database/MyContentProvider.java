/*
 * Exposes three SQLite tables (playlists, favorites and last-viewed tracks) through an Android
 * content provider under the vim.lab.content_provider authority. Each CRUD method first maps the
 * incoming URI to a table with the shared static UriMatcher. A URI ending in a numeric segment
 * also adds a row filter, and any other URI throws IllegalArgumentException. The one database
 * helper is built in onCreate and opens the database only on the first read or write. Each change
 * notifies observers of the URI it was called with, and query registers its cursor on that same
 * URI, so readers see the change.
 */
package vim.lab.maxplayer.Database;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

public class MyContentProvider extends ContentProvider {
    static final String BASE_URI_PATH = "content://vim.lab.content_provider/";
    private static final String AUTHORITY = "vim.lab.content_provider";

    public static final String TABLE_FAVORITE = "table_favorite";
    public static final String TABLE_LAST_VIEW = "table_last_view";
    public static final String TABLE_PLAYLIST = "table_playlist";

    public static final Uri baseUri = Uri.parse(BASE_URI_PATH );
    public static final Uri playlistUri = Uri.parse(BASE_URI_PATH  + TABLE_PLAYLIST);
    public static final Uri favoriteUri = Uri.parse(BASE_URI_PATH  + TABLE_FAVORITE);
    public static final Uri lastViewUri = Uri.parse(BASE_URI_PATH  + TABLE_LAST_VIEW);

    /**
     * Codes returned by the matcher: each odd code stands for a whole table and the even code
     * after it for one row of that table, and every CRUD switch below branches on them.
     */
    private static final int FAVORITE = 1;
    private static final int FAVORITE_ID = 2;
    private static final int PLAYLIST = 3;
    private static final int PLAYLIST_ID = 4;
    private static final int LAST_VIEW = 5;
    private static final int LAST_VIEW_ID = 6;

    private static final UriMatcher uriMatcher;

    static {
        // NO_MATCH makes the root and any unknown path match -1, which every switch sends to its
        // default branch. "/#" accepts only a numeric last segment, so table_favorite/42 gives
        // FAVORITE_ID while table_favorite/abc matches nothing.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, TABLE_FAVORITE, FAVORITE);
        uriMatcher.addURI(AUTHORITY, TABLE_FAVORITE   + "/#", FAVORITE_ID);
        uriMatcher.addURI(AUTHORITY, TABLE_PLAYLIST, PLAYLIST);
        uriMatcher.addURI(AUTHORITY, TABLE_PLAYLIST   + "/#", PLAYLIST_ID);
        uriMatcher.addURI(AUTHORITY, TABLE_LAST_VIEW, LAST_VIEW);
        uriMatcher.addURI(AUTHORITY, TABLE_LAST_VIEW   + "/#", LAST_VIEW_ID);
    }



    private WatchVideoDbHelper dbHelper;

    /**
     * Owns the database file and its schema; with VERSION 1, onCreate runs when the file is first
     * created and onUpgrade runs only after VERSION is raised.
     */
    private static class WatchVideoDbHelper extends SQLiteOpenHelper {
        private static final int VERSION = 1;
        private static final String DATABASE_NAME = "db_watch_video";

        public WatchVideoDbHelper(Context context) {
            super(context, DATABASE_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // playlist_name is UNIQUE, so inserting a name that exists fails, and renaming onto a
            // taken name is skipped by the CONFLICT_IGNORE update further down.
            String query = "CREATE TABLE IF NOT EXISTS " + TABLE_PLAYLIST +
                    " ( _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "playlist_name VARCHAR UNIQUE);";
            sqLiteDatabase.execSQL(query);

            // Favorites have no unique key besides _id, so one track_id may appear in several
            // rows, e.g. once per playlist; both position columns start at 0 and SQLite fills
            // date_added at insert time.
            query = "CREATE TABLE IF NOT EXISTS " + TABLE_FAVORITE +
                    " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, position_video INTEGER DEFAULT " +
                    "0, position_playlist INTEGER DEFAULT 0, " +
                    "other VARCHAR, playlist_name VARCHAR," +
                    " type VARCHAR, channel_id VARCHAR," +
                    " channel_title VARCHAR, track_id VARCHAR, track_name VARCHAR, " +
                    "track_duration VARCHAR, stream VARCHAR, artwork VARCHAR, publishedAt VARCHAR, " +
                    "date_added DATETIME DEFAULT CURRENT_TIMESTAMP);";
            sqLiteDatabase.execSQL(query);

            query = "CREATE TABLE IF NOT EXISTS " + TABLE_LAST_VIEW +
                    " ( _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    " other VARCHAR," +
                    " track_id VARCHAR," +
                    " date_added DATETIME DEFAULT CURRENT_TIMESTAMP);";
            sqLiteDatabase.execSQL(query);

        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            // Rerunning onCreate with IF NOT EXISTS leaves existing tables and their data as they
            // are, so a version bump only creates tables that are absent and does not alter
            // existing columns.
            onCreate(sqLiteDatabase);
        }
    }

    @Override
    public boolean onCreate() {
        // Only the helper is created here; the database itself is opened later by
        // getWritableDatabase or getReadableDatabase, and returning true reports the provider as
        // loaded.
        dbHelper = new WatchVideoDbHelper(getContext());
        return true;
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String  table;
        // For row URIs the numeric last segment is ANDed onto any caller selection, with the
        // caller's part in parentheses so an OR inside it stays inside; e.g. "playlist_name = ?"
        // on table_favorite/42 becomes "(playlist_name = ?) AND track_id = 42". Last-view and
        // favorite rows are matched here by track_id, playlist rows by _id.
        int uriType = uriMatcher.match(uri);
                 switch(uriType){
            case LAST_VIEW_ID:
                table = TABLE_LAST_VIEW;
                String lastViewTrackId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = "track_id = " + lastViewTrackId;
                } else {
                    selection = "(" + selection + ") AND track_id = " + lastViewTrackId;
                }
                break;
            case LAST_VIEW:
                table = TABLE_LAST_VIEW;
                break;
            case PLAYLIST_ID:
                table = TABLE_PLAYLIST;
                String playlistId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = "_id = " + playlistId;
                } else {
                    selection = "(" + selection + ") AND _id = " + playlistId;
                }
                break;
            case PLAYLIST:
                table = TABLE_PLAYLIST;
                break;
            case FAVORITE_ID:
                table = TABLE_FAVORITE;
                String favoriteTrackId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = "track_id = " + favoriteTrackId;
                } else {
                    selection = "(" + selection + ") AND track_id = " + favoriteTrackId;
                }
                break;
            case FAVORITE:
                table = TABLE_FAVORITE;
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);

        }
        // The change is notified even when no row was deleted; a null selection on a table URI
        // deletes every row of that table.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rows = db.delete(table, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        String contentType;
        // Whole-table URIs get the Android dir MIME type and single-row URIs the item type, each
        // with its own vendor suffix.
        switch (uriMatcher.match(uri)){
            case PLAYLIST:
                contentType = ContentResolver.CURSOR_DIR_BASE_TYPE  + "/vnd.endcodedev.all_playlist";
                break;
            case PLAYLIST_ID:
                contentType = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.endcodedev.single_playlist";
                break;
            case FAVORITE:
                contentType = ContentResolver.CURSOR_DIR_BASE_TYPE  + "/vnd.endcodedev.all_favorite";
                break;
            case FAVORITE_ID:
                contentType = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.endcodedev.single_favorite";
                break;
            case LAST_VIEW:
                contentType = ContentResolver.CURSOR_DIR_BASE_TYPE  + "/vnd.endcodedev.all_last_view";
                break;
            case LAST_VIEW_ID:
                contentType = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.endcodedev.single_last_view";
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        return contentType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db;
        long id = 0;

        // Checked before the database is opened, so null values throw without touching the
        // database.
        if (values == null) {
            throw new NullPointerException();
        }
        db = dbHelper.getWritableDatabase();
        String databaseTable = null;
        // A row URI inserts into the same table as its table URI; its numeric segment plays no
        // part in the insert.
        switch (uriMatcher.match(uri)) {
            case LAST_VIEW:
                databaseTable = TABLE_LAST_VIEW;
                break;
            case LAST_VIEW_ID:
                databaseTable = TABLE_LAST_VIEW;
                break;
            case PLAYLIST:
                databaseTable = TABLE_PLAYLIST;
                break;
            case PLAYLIST_ID:
                databaseTable = TABLE_PLAYLIST;
                break;
            case FAVORITE:
                databaseTable = TABLE_FAVORITE;
                break;
            case FAVORITE_ID:
                databaseTable = TABLE_FAVORITE;
                break;
            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }
        // SQLiteDatabase.insert returns -1 instead of throwing when a constraint fails, such as a
        // duplicate playlist_name, which is why only a positive id counts as success.
        id = db.insert(databaseTable, null, values);
        Uri result = null;
        if (id > 0) {
            result = ContentUris.withAppendedId(baseUri, id);
            getContext().getContentResolver().notifyChange(uri, null);
            Log.i("AppProvider", "INSERTED");
        } else {
            Log.i("AppProvider", "NOT INSERTED");
        }
        // Null means the insert failed and no change was notified.
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String databaseTable;
        // Here a row URI filters on _id for every table, while delete and update filter favorite
        // rows by track_id; appendWhere puts the filter in the WHERE clause, where the query
        // builder combines it with the caller's selection.
        switch (uriMatcher.match(uri)) {
            case LAST_VIEW_ID:
                databaseTable = TABLE_LAST_VIEW;
                qb.appendWhere("_id =" + uri.getLastPathSegment());
                break;
            case LAST_VIEW:
                databaseTable = TABLE_LAST_VIEW;
                break;
            case PLAYLIST_ID:
                databaseTable = TABLE_PLAYLIST;
                qb.appendWhere("_id =" + uri.getLastPathSegment());
                break;
            case PLAYLIST:
                databaseTable = TABLE_PLAYLIST;
                break;
            case FAVORITE_ID:
                databaseTable = TABLE_FAVORITE;
                qb.appendWhere("_id =" + uri.getLastPathSegment());
                break;
            case FAVORITE:
                databaseTable = TABLE_FAVORITE;
                break;
            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }

        // Logging happens only when both a selection and its arguments are given.
        if (selection!= null && selectionArgs!= null){
            Log.i("query", selection);
            Log.i("query", Arrays.toString(selectionArgs));
        }


        qb.setTables(databaseTable);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Registering the cursor on the request URI lets the notifyChange calls in insert, update
        // and delete tell it that its data changed.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table;

            // Same row-filter rule as delete, except that last-view rows are matched here by _id
            // instead of track_id; favorite rows are still matched by track_id.
            int uriType = uriMatcher.match(uri);
            switch (uriType){
                case LAST_VIEW_ID:
                    table = TABLE_LAST_VIEW;
                    String lastViewId = uri.getLastPathSegment();
                    if (TextUtils.isEmpty(selection)) {
                        selection = " _id = " + lastViewId;
                    } else {
                        selection = "(" + selection + ") AND _id = " + lastViewId;
                    }
                    break;
                case LAST_VIEW:
                    table = TABLE_LAST_VIEW;
                    break;
                case PLAYLIST_ID:
                    table = TABLE_PLAYLIST;
                    String playlistId = uri.getLastPathSegment();
                    if (TextUtils.isEmpty(selection)) {
                        selection = "_id = " + playlistId;
                    } else {
                        selection = "(" + selection + ") AND _id = " + playlistId;
                    }
                    break;
                case PLAYLIST:
                    table = TABLE_PLAYLIST;
                    break;
                case FAVORITE_ID:
                    table = TABLE_FAVORITE;
                    String favoriteTrackId = uri.getLastPathSegment();
                    if (TextUtils.isEmpty(selection)) {
                        selection = "track_id = " + favoriteTrackId;
                    } else {
                        selection = "(" + selection + ") AND track_id = " + favoriteTrackId;
                    }
                    break;
                case FAVORITE:
                    table = TABLE_FAVORITE;
                    break;
                default:
                    throw new IllegalArgumentException("Wrong URI: " + uri);

            }
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // CONFLICT_IGNORE skips rows whose new values would break a constraint instead of
            // throwing, so renaming a playlist to a taken name returns 0; observers are notified
            // even when no row changed.
            int rows = db.updateWithOnConflict(table, values, selection, selectionArgs, SQLiteDatabase.CONFLICT_IGNORE);
            getContext().getContentResolver().notifyChange(uri, null);
            return rows;
    }



}
