/*
 * Shows the saved favorite videos in a list or grid, with a popup menu that narrows them to one
 * playlist and buttons to reorder, rename or delete that playlist. setupViews resets the screen to
 * all videos, swaps in a fresh FavoriteCursorAdapter and then calls setupPlaylistSpinner, which
 * reads the playlist names and builds the menu on the settings button. currentPlaylistName is
 * shared state: the menu sets it, and the drag, rename and delete dialogs read it. Rename and
 * delete run the store call on a worker thread, broadcast ACTION_UPDATE_MAIN_FAVORITE so the
 * registered receiver rebuilds the menu, and post reloadViews through the handler so setupViews
 * runs on the handler's thread.
 */
package vim.lab.maxplayer.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedList;

import vim.lab.maxplayer.Activity.BaseActivity;
import vim.lab.maxplayer.Database.MyContentProvider;
import vim.lab.maxplayer.Database.TrackStore;
import vim.lab.maxplayer.adapter.DraggableCursorAdapter;
import vim.lab.maxplayer.adapter.FavoriteCursorAdapter;
import vim.lab.maxplayer.dragsortlist.DragSortListView;
import vim.lab.maxplayer.util.Utils;
import vim.lab.maxvideoplayer.R;

public class FavoriteFragment extends BaseMediaFragment {

    protected static int favoriteLoaderId = "FavoriteAll".hashCode();

    /**
     * Name of the selected playlist, or "---inc---" while all videos are shown.
     */
    private String currentPlaylistName;
    private FavoriteCursorAdapter videoAdapter;
    private AbsListView videoList;

    private TextView titleText;
    private ImageView settingsButton;
    private ImageView dragButton;
    private ImageView renameButton;
    private ImageView deleteButton;

    private IntentFilter updateFilter = new IntentFilter("ACTION_UPDATE_MAIN_FAVORITE");
    /**
     * Rename and delete send this action when they finish. The menu rebuild waits one second and
     * then retries every second until isAdded() returns true.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // setupPlaylistSpinner calls getString and getActivity(), which need the
                    // fragment attached. While it is detached, this same Runnable is posted again
                    // instead of touching the fragment.
                    if (isAdded()) {
                        setupPlaylistSpinner();
                    } else {
                        handler.postDelayed(this, 1000);
                    }
                }
            }, 1000);
        }
    };
    /**
     * Made with no Looper argument, so it binds to the Looper of the thread that creates the
     * fragment. The worker threads below post reloadViews through it, so setupViews touches views
     * on that thread and not on their own.
     */
    private Handler handler = new Handler();
    /**
     * After a rename or delete the screen starts over on all videos, so nothing on it keeps the
     * old playlist name.
     */
    private Runnable reloadViews = new Runnable() {
        @Override
        public void run() {
            // A worker thread can finish after the fragment is detached, and getView() can then
            // return null. Without this check setupViews would fail on it.
            if (isAdded()) {
                setupViews(getView());
            }
        }
    };

    /**
     * BaseActivity.layoutType picks the layout: 1, 2 and 3 give fragment_favorite_grid_2, _3 and
     * _4, and any other value, 0 included, keeps the list layout. For example, layoutType 3 gives
     * fragment_favorite_grid_4.
     */
    private int getFavoriteLayoutId() {
        int src = R.layout.fragment_favorite_list_mplayer;
        switch (BaseActivity.layoutType) {
            case 1:
                src = R.layout.fragment_favorite_grid_2;
                break;
            case 2:
                src = R.layout.fragment_favorite_grid_3;
                break;
            case 3:
                src = R.layout.fragment_favorite_grid_4;
                break;
        }
        return src;
    }

    /**
     * Reads the playlist names once per call and captures the list in the click listener, so the
     * popup shows the names as of the last call. The receiver and setupViews call this again to
     * pick up renames and deletes. Index 0 is always the all-videos label, and the playlists
     * follow in the order the provider returns them, so menu item id i maps to names.get(i). With
     * playlists "Trips" and "Music", the ids are 0 for all videos, 1 for Trips and 2 for Music.
     */
    private void setupPlaylistSpinner() {
        Cursor cursor;
        final ArrayList<String> names = new ArrayList<>();
        final String[] projection = {"playlist_name"};
        names.add(getString(R.string.all_videos));
        cursor = getActivity().getContentResolver().query(MyContentProvider.playlistUri, projection, null,
                null, null);
        // A null cursor or an empty playlist table leaves only the all-videos entry.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                names.add(cursor.getString(cursor.getColumnIndex("playlist_name")));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        // Setting a new listener on each call drops the previous listener and its older names
        // list.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wrapper applies the PopupMenu style to the popup without changing the
                // fragment's own theme.
                ContextThemeWrapper wrapper = new ContextThemeWrapper(FavoriteFragment.this.getContext(), R.style.PopupMenu);
                PopupMenu popup = new PopupMenu(wrapper, v);
                for (int i = 0; i < names.size(); i++) {
                    popup.getMenu().add(Menu.NONE, i, Menu.NONE, names.get(i));
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Cursor cursor;
                        String selection = null, sortOrder = null;
                        String name = "";
                        String[] selectionArgs = null;
                        String[] from = new String[]{"track_name", "publishedAt"};
                        int[] to = new int[]{R.id.title, R.id.titlePublishedAt};

                        String selectedPlaylistName = item.getTitle().toString();
                        // Any id other than 0 filters by the item's title as a bound argument,
                        // sorts by position_playlist and shows rename and delete, since both act
                        // on currentPlaylistName. Picking "Trips" (id 1) queries playlist_name = ?
                        // with {"Trips"}. Id 0 has no selection, sorts by position_video, sets the
                        // marker name and hides both buttons.
                        if (item.getItemId() != 0) {
                            sortOrder = "position_playlist";
                            selection = "playlist_name = ?";
                            selectionArgs = new String[]{selectedPlaylistName};
                            currentPlaylistName = selectedPlaylistName;

                            renameButton.setVisibility(View.VISIBLE);
                            deleteButton.setVisibility(View.VISIBLE);
                            name = selectedPlaylistName;
                        } else if (item.getItemId() == 0) {
                            sortOrder = "position_video";
                            currentPlaylistName = "---inc---";

                            renameButton.setVisibility(View.GONE);
                            deleteButton.setVisibility(View.GONE);
                        }
                        cursor = getActivity().getContentResolver().query(MyContentProvider.favoriteUri, null, selection,
                                selectionArgs, sortOrder);

                        // name is "" for all videos and the playlist name otherwise. The old
                        // adapter's cursor is closed.
                        videoAdapter.changeCursor(null);
                        videoAdapter = new FavoriteCursorAdapter(getActivity(), R.layout.adapter_all_video_list, cursor, from, to, name);
                        videoList.setAdapter(videoAdapter);
                        videoAdapter.notifyDataSetChanged();
                        // Saves the item id, which is the entry's index in names as of this menu
                        // build.
                        Utils.savePreferenceInt(getActivity(), "SPINNER_POSITION_FAVORITE", item.getItemId());

                        // For id 0 the title is the all_videos label itself, the same text
                        // setupViews shows.
                        titleText.setText(selectedPlaylistName);
                        return false;
                    }
                });

                popup.show();
            }
        });
    }

    /**
     * Only reachable while a playlist is selected, because the rename button is made visible only
     * in the playlist branch of the menu listener. currentPlaylistName is then a real playlist
     * name, which prefills the field with the cursor placed after its last character.
     */
    private void showRenameDialog() {
        final Activity activity = getActivity();

        final LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View view = layoutInflater.inflate(R.layout.dialog_edit_video_mplayer, null);

        final EditText edit = (EditText) view.findViewById(R.id.titleEdit);
        edit.setText(currentPlaylistName);
        edit.setSelection(currentPlaylistName.length());

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.dialog_edit_playlist);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Trimming comes first, so " Trips " matches "Trips" and counts as no change, and
                // an entry of only spaces counts as empty.
                final String newPlaylistName = edit.getText().toString().trim();
                if (newPlaylistName.equals(currentPlaylistName)) {
                    Toast.makeText(activity, R.string.msg_nothing_update, Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(newPlaylistName)) {
                    Toast.makeText(activity, R.string.msg_cannot_edit_empty_filed, Toast.LENGTH_LONG).show();
                } else {
                    // The rename runs on a worker thread. The broadcast that follows makes the
                    // receiver rebuild the playlist menu, and the screen goes back to all videos.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            TrackStore.renamePlaylist(activity, currentPlaylistName, newPlaylistName);
                            activity.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
                            handler.post(reloadViews);
                        }
                    });
                    thread.start();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setView(view);
        alertDialog.show();
    }

    /**
     * Builds a confirm dialog whose title is the body string, a space, the playlist name and " ?",
     * for example the body text followed by " Trips ?". The dialog's checkbox picks between
     * removePlaylist and clearPlaylist, run on a worker thread. An empty name opens no dialog.
     */
    private void showDeleteDialog() {
        if (!TextUtils.isEmpty(currentPlaylistName)) {
            final Activity activity = getActivity();
            final LayoutInflater layoutInflater = LayoutInflater.from(activity);
            View view = layoutInflater.inflate(R.layout.dialog_remove_playlist_mplayer, null);

            final CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkboxIsRemoveItems);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(getString(R.string.dialog_delete_playlist_body) + " " + currentPlaylistName + " ?");
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.e("checkbox.isChecked()", checkbox.isChecked() + "");
                    // A checked box deletes the playlist together with its items; otherwise only
                    // deletePlaylist runs. Either way, the saved position resets to 0 and the
                    // broadcast goes out only when the store returns true, and the screen goes
                    // back to all videos.
                    if (checkbox.isChecked()) {
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The store call gets the application context, while the
                                // preference write and the broadcast use the activity captured
                                // when the dialog opened.
                                boolean result = TrackStore.removePlaylist(activity.getApplicationContext(), currentPlaylistName);
                                if (result) {
                                    Utils.savePreferenceInt(activity, "SPINNER_POSITION_FAVORITE", 0);
                                    activity.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
                                }
                                // Posted outside the if, so a false result still resets the view.
                                handler.post(reloadViews);
                            }
                        });
                        thread.start();
                    } else {
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                boolean result = TrackStore.clearPlaylist(activity.getApplicationContext(), currentPlaylistName);
                                if (result) {
                                    Utils.savePreferenceInt(activity, "SPINNER_POSITION_FAVORITE", 0);
                                    activity.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
                                }
                                handler.post(reloadViews);
                            }
                        });
                        thread.start();
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.setView(view);
            alertDialog.show();
        }
    }

    /**
     * Shares the visible adapter's cursor with a DraggableCursorAdapter inside a DragSortListView
     * so rows can be reordered; nothing opens when there is no adapter or no cursor. On OK, the
     * adapter's track-name list and currentPlaylistName go to TrackStore.updatePositions directly
     * in the click handler, not on a worker thread. While all videos are shown, that name is
     * "---inc---".
     */
    private void showDragDialog() {
        final Activity activity = getActivity();
        if (videoAdapter != null) {
            Cursor cursor = videoAdapter.getCursor();
            if (cursor != null) {
                final LayoutInflater layoutInflater = LayoutInflater.from(activity);
                View viewlayout = layoutInflater.inflate(R.layout.fragment_list_drag, null);

                String[] from = {"track_name"};
                int[] to = {R.id.title};
                final DraggableCursorAdapter draggableAdapter = new DraggableCursorAdapter(activity, R.layout.row_video_drag_mplayer,
                        cursor, from, to, 0);
                DragSortListView draggableListView = (DragSortListView) viewlayout.findViewById(R.id.grid);
                draggableListView.setAdapter(draggableAdapter);

                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        LinkedList<String> trackNames = draggableAdapter.getItems();
                        Log.e("mCurrentPlaylistName", currentPlaylistName + "");
                        TrackStore.updatePositions(activity, trackNames, currentPlaylistName);

                        // A fresh fragment runs onCreateView and setupViews again, so it reads the
                        // new order from the store and opens on all videos whatever playlist was
                        // open before.
                        FavoriteFragment newFragment = new FavoriteFragment();
                        replaceContainer(newFragment);

                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.setView(viewlayout);
                alertDialog.show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // videoList must be set before setupViews, which attaches the adapter and the click
        // listener to it. reloadViews later reruns setupViews on the same list.
        final View view = inflater.inflate(getFavoriteLayoutId(), container, false);
        videoList = (AbsListView) view.findViewById(R.id.grid);
        setupViews(view);
        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each registration here is matched by the unregister in onDestroy(), which runs before super.onDestroy().
        getActivity().registerReceiver(updateReceiver, updateFilter);
    }

    /**
     * Resets the screen to all videos. It finds the buttons and title, routes drag, rename and
     * delete clicks by view id, queries every favorite sorted by position_video into a new
     * adapter, saves spinner position 0, hides rename and delete and sets the marker name. The
     * menu is rebuilt last, because setupPlaylistSpinner needs the settingsButton found here.
     */
    protected void setupViews(View rootView) {
        final int[] to = {R.id.title, R.id.titlePublishedAt};
        final String[] from = new String[]{"track_name", "publishedAt"};

        Cursor cursor;
        final ArrayList<String> names = new ArrayList<>();
        final String[] projection = {"playlist_name"};
        View.OnClickListener optionsListener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.favoriteDrag:
                        showDragDialog();
                        break;
                    case R.id.favoriteRename:
                        showRenameDialog();
                        break;
                    case R.id.favoriteDelete:
                        showDeleteDialog();
                        break;
                }
            }
        };

        dragButton = (ImageView) rootView.findViewById(R.id.favoriteDrag);
        renameButton = (ImageView) rootView.findViewById(R.id.favoriteRename);
        deleteButton = (ImageView) rootView.findViewById(R.id.favoriteDelete);
        settingsButton = (ImageView) rootView.findViewById(R.id.img_setting);
        titleText = (TextView) rootView.findViewById(R.id.txt_title);

        dragButton.setOnClickListener(optionsListener);
        renameButton.setOnClickListener(optionsListener);
        deleteButton.setOnClickListener(optionsListener);

        // getItemAtPosition returns the adapter's cursor moved to the tapped row, and that cursor
        // and position go to playTrack with true.
        videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor c = (Cursor) parent.getItemAtPosition(position);
                playTrack(getActivity(), c, position, true);
            }
        });

        names.add(getString(R.string.all_videos));
        cursor = getActivity().getContentResolver().query(MyContentProvider.playlistUri, projection, null,
                null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                names.add(cursor.getString(cursor.getColumnIndex("playlist_name")));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        cursor = getActivity().getContentResolver().query(MyContentProvider.favoriteUri, null, null,
                null, "position_video");
        // videoAdapter is null only on the first call. On later runs the old adapter gives up its
        // cursor, which changeCursor closes, before the new adapter takes the fresh query.
        if (videoAdapter != null) {
            videoAdapter.changeCursor(null);
        }
        videoAdapter = new FavoriteCursorAdapter(getActivity(), R.layout.adapter_all_video_list, cursor, from, to, "");
        videoList.setAdapter(videoAdapter);
        videoAdapter.notifyDataSetChanged();
        Utils.savePreferenceInt(getActivity(), "SPINNER_POSITION_FAVORITE", 0);
        // names.get(0) is always the all_videos label, because it was added before any playlist
        // rows.
        titleText.setText(names.get(0));
        renameButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        currentPlaylistName = "---inc---";
        setupPlaylistSpinner();
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(updateReceiver);
        super.onDestroy();
    }


}
