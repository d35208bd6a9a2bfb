/*
 * Lists playlists from the content provider and adds the track received in the intent to the
 * playlist the user picks. A CursorLoader queries MyContentProvider.playlistUri and hands its
 * cursor to a SimpleCursorAdapter that shows the playlist_name column. Tapping a row reads that
 * name and passes it to addTrackToPlaylist, which stores the track on a worker thread. The outcome
 * is posted through the handler to the main thread, which shows a toast, sets RESULT_OK on success
 * and finishes. The new-playlist button opens CreatePlaylistActivity for a result; a returned name
 * is inserted on a worker thread, and the loader is then restarted so the list shows it.
 */
package vim.lab.maxplayer.Activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import vim.lab.maxplayer.Controller.model.Track;
import vim.lab.maxplayer.Database.MyContentProvider;
import vim.lab.maxplayer.Database.TrackStore;
import vim.lab.maxvideoplayer.R;

public class MoveToPlaylistActivity extends Activity implements LoaderManager.LoaderCallbacks <Cursor>, View.OnClickListener {
    /**
     * Set once in onCreate from the EXTRA_TRACK extra, and read both by the worker thread and by
     * the toast it posts.
     */
    private Track track = null;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * there, where toasts, setResult and finish are called.
     */
    private Handler handler = new Handler();
    private ListView playlistList;
    private ImageView newButton;
    /**
     * Created with a null cursor in setupList, so it shows no rows until the loader delivers a
     * cursor.
     */
    protected PlaylistAdapter adapter;

    /**
     * Initialize the list layout
     */
    private void setupList() {
        // The names of the cursor columns you want to expose
        String[] projection = new String[] { "playlist_name" };

        // The view IDs that will display the cursor columns
        int[] to = new int[] { R.id.title };

        // Creates the backing adapter for the ListView
        adapter = new PlaylistAdapter(this, R.layout.row_add_to_playlist_mplayer, null, projection, to, 0);
        playlistList.setAdapter(adapter);
        playlistList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
                // For a cursor adapter the item is the shared cursor moved to the tapped row, so
                // the name is read at once, before anything else moves it.
                Cursor pCursor = (Cursor) parent.getItemAtPosition(position);
                if (pCursor != null) {
                    final String playlistName = pCursor.getString(pCursor.getColumnIndex("playlist_name"));
                    addTrackToPlaylist(playlistName);
                }
            }
        });

        // Starts the query
        getLoaderManager().initLoader(12345, null, this);
    }

    /**
     * Runs storeTrack off the main thread and reports back through handler. The activity finishes
     * whether or not the store succeeded.
     */
    private void addTrackToPlaylist(final String playlistName) {
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean added = storeTrack(track, playlistName);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (added) {
                            Toast.makeText(MoveToPlaylistActivity.this,
                                    track.getTitle() + " " + getResources().getString(R.string.added_in_favorite), Toast.LENGTH_SHORT).show();
                            // RESULT_OK is set only on success, so a caller waiting for a result
                            // otherwise gets the default RESULT_CANCELED.
                            setResult(RESULT_OK);
                        } else {
                            Toast.makeText(MoveToPlaylistActivity.this,
                                    track.getTitle() + " " + getResources().getString(R.string.cannot_add_into_favorite), Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }
                });
            }
        });
        loader.start();
    }

    /**
     * Adds the track to the playlist; MoveToOtherPlaylistActivity moves it there instead.
     */
    protected boolean storeTrack(Track track, String playlistName) {
        return TrackStore.addFavorite(getApplicationContext(), track, playlistName);
    }

    /**
     * Ignores a null cursor and keeps the rows already shown. swapCursor does not close the
     * previous cursor, which stays owned by the loader.
     */
    public void setCursor(Loader <Cursor> pLoader, Cursor cursor) {
        if (adapter != null && cursor != null) {
            adapter.swapCursor(cursor);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3340 pairs with the request that the new-playlist button starts, and data is read only
        // when the result is RESULT_OK.
        if (requestCode == 3340 && resultCode == RESULT_OK) {
            final Context context = this;
            final String playlistName = data.getStringExtra("EXTRA_ALBUM_TITLE");
            Thread loader = new Thread(new Runnable() {
                @Override
                public void run() {
                    final boolean created = TrackStore.insertPlaylist(getApplicationContext(), playlistName);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (created) {
                                // Restarting with the same id 12345 that setupList used re-runs
                                // the query in onCreateLoader, so the list picks up the new
                                // playlist.
                                getLoaderManager().restartLoader(12345, null, MoveToPlaylistActivity.this);
                            } else {
                                Toast.makeText(context, R.string.playlist_created_fail, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            });
            loader.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                // The ok button passes an empty string as the playlist name instead of a name
                // taken from the list.
                addTrackToPlaylist("");
                break;
            case R.id.cancel:
                finish();
                break;
        }
    }

    /**
     * Behaves as a plain SimpleCursorAdapter: flags 0 registers no content observer, and bindView
     * only delegates to the superclass.
     */
    protected class PlaylistAdapter extends SimpleCursorAdapter {

        public PlaylistAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
            super(context, layout, c, from, to, flags);
            LayoutInflater mInflater = LayoutInflater.from(context);
            mInflater.inflate(layout, null);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            super.bindView(view, context, cursor);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // hides the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        track = getIntent().getParcelableExtra("EXTRA_TRACK");
        if (track == null) {
            finish();
        }

        // Content is set after requestWindowFeature, which the framework accepts only before any
        // content exists; the view lookups below need this layout.
        setContentView(R.layout.activity_move_to_playlist_mplayer);
        playlistList = (ListView) findViewById(R.id.grid);
        newButton = (ImageView)findViewById(R.id.newButton);
        newButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MoveToPlaylistActivity.this, CreatePlaylistActivity.class);
                startActivityForResult(intent, 3340);
            }
        });

        Button cancelButton = (Button) findViewById(R.id.cancel);
        Button okButton = (Button) findViewById(R.id.ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        setupList();
    }

    @Override
    public Loader <Cursor> onCreateLoader(int id, Bundle args) {
        // A null projection, selection and sort order asks for all columns of every playlist row,
        // in the provider's default order.
        return new CursorLoader(this, MyContentProvider.playlistUri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader <Cursor> loader, Cursor cursor) {
        setCursor(loader, cursor);
    }

    @Override
    public void onLoaderReset(Loader <Cursor> loader) {
        if (adapter != null) {
            // Drops the cursor that the loader is about to close, so the list no longer reads from
            // it.
            adapter.swapCursor(null);
        }
    }
}
