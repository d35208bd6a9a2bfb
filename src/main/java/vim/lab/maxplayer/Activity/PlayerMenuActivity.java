/*
 * Shows an action menu for one video track taken from the EXTRA_TRACK extra, and initViews wires
 * each row of the layout to an action. Rename and favorite removal write through TrackStore on
 * worker threads that are started and not awaited, and the menu finishes right after starting
 * them. Deleting runs inline. Moving to another playlist is the one action started for a result,
 * and a RESULT_OK answer makes onActivityResult broadcast ACTION_UPDATE_MAIN_FAVORITE and close
 * the menu. The file-info action reads metadata with MediaMetadataRetriever and shows it as HTML
 * in a dialog.
 */
package vim.lab.maxplayer.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import vim.lab.maxplayer.Controller.model.Track;
import vim.lab.maxplayer.Database.TrackStore;
import vim.lab.maxplayer.MaxVideoPlayerApplication;
import vim.lab.maxplayer.util.ThumbnailCache;
import vim.lab.maxplayer.util.Utils;
import vim.lab.maxvideoplayer.R;

public class PlayerMenuActivity extends Activity {
    /**
     * Request code for MoveToOtherPlaylistActivity; onActivityResult reacts only to this code.
     */
    private static final int MOVE = 20;
    private ThumbnailCache thumbnailCache;
    private String dialogBody;
    private Boolean isFavorite;
    private Boolean isFromPlayer;
    /**
     * Null when the caller sends no EXTRA_PLAYLIST_NAME. It is passed as it is to TrackStore for
     * favorite removal and renaming.
     */
    private String playlistName;
    private Boolean fromLastView;
    private Track track;
    LinearLayout favoriteLayout;
    LinearLayout transferLayout;
    LinearLayout galleryLayout;
    LinearLayout infoLayout;
    LinearLayout shareLayout;
    LinearLayout renameLayout;
    LinearLayout deleteLayout;
    ImageView favoriteImage;

    /**
     * Reads the extras before wiring any listener, so every click handler below sees the track and
     * flags already set.
     */
    private void initViews() {
        thumbnailCache = MaxVideoPlayerApplication.getInstance().getThumbnailCache();
        Intent intent = getIntent();
        // Prefix of the remove-favorite message; showRemoveFavoriteDialog appends the track title
        // and " ?".
        dialogBody = getString(R.string.dialog_delete_from_favorite_body);
        track = intent.getParcelableExtra("EXTRA_TRACK");
        isFavorite = intent.getBooleanExtra("EXTRA_IS_FAVORITE", false);
        isFromPlayer = intent.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false);
        fromLastView = intent.getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);
        playlistName = intent.getStringExtra("EXTRA_PLAYLIST_NAME");
        favoriteLayout = (LinearLayout) findViewById(R.id.linfav);
        transferLayout = (LinearLayout) findViewById(R.id.lintransfer);
        galleryLayout = (LinearLayout) findViewById(R.id.lingall);
        infoLayout = (LinearLayout) findViewById(R.id.lininfo);
        shareLayout = (LinearLayout) findViewById(R.id.linshare);
        renameLayout = (LinearLayout) findViewById(R.id.linrename);
        deleteLayout = (LinearLayout) findViewById(R.id.lindelete);
        favoriteImage = (ImageView) findViewById(R.id.imgfav);
        // The heart is shown selected when the caller flags the track as a favorite or when
        // MaxVideoPlayerApplication.containsTrack reports it.
        if (isFavorite
                || MaxVideoPlayerApplication.getInstance().containsTrack(track)) {
            favoriteImage.setImageResource(R.drawable.favourite_video_selected);
        } else {
            favoriteImage.setImageResource(R.drawable.favourite_video_deselected);
        }
        favoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // containsTrack is asked again at click time, so a change made after the menu
                // opened still picks the right branch.
                if (isFavorite || MaxVideoPlayerApplication.getInstance().containsTrack(track)) {
                    showRemoveFavoriteDialog(track);
                } else {
                    // Started without a request code, so the result that activity sets never comes
                    // back here, and the menu finishes at once.
                    startActivity(new Intent(PlayerMenuActivity.this, MoveToPlaylistActivity.class)
                            .putExtra("EXTRA_TRACK", track)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                }
            }
        });
        transferLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu stays open so that onActivityResult can receive the move result.
                startActivityForResult(new Intent(PlayerMenuActivity.this, MoveToOtherPlaylistActivity.class)
                        .putExtra("EXTRA_TRACK", track), MOVE);
            }
        });
        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = PlayerMenuActivity.this;
                // The folder screen gets a new Track whose id and title both hold this track's
                // bucket name and whose album is "media".
                Track foldersTrack = new Track();
                foldersTrack.setId(track.getBucketName());
                foldersTrack.setTitle(track.getBucketName());
                foldersTrack.setAlbum("media");
                startActivity(new Intent(context, FoldersVideoActivity.class)
                        .putExtra("EXTRA_TRACK", foldersTrack));
                finish();
            }
        });
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title is shown as the dialog title; the file path is the file opened for
                // metadata.
                showFileInfo(track.getTitle(), track.getFilePath());
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("video/*");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + track.getFilePath()));
                // The chooser is started only when Utils.canHandleIntent accepts the intent, and a
                // toast is shown otherwise; the menu finishes in both cases.
                if (Utils.canHandleIntent(PlayerMenuActivity.this, sharingIntent)) {

                    startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share)));
                } else {
                    Toast.makeText(PlayerMenuActivity.this,
                            R.string.cannot_share,
                            Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        });
        renameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRenameDialog(track);
            }
        });
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog(track.getTitle(), track.getFilePath(), track.getId());
            }
        });
    }

    /**
     * Confirming starts a worker thread that removes the track from playlistName and finishes the
     * menu without waiting for it. Cancelling only dismisses the dialog, and the menu stays open.
     */
    private void showRemoveFavoriteDialog(final Track track) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_delete_from_favorite_title);
        builder.setMessage(dialogBody + track.getTitle() + " ?");
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Thread loader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        TrackStore.removeFavorite(getApplicationContext(), track, playlistName);
                    }
                });
                loader.start();
                finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Prefills the field with the current title and puts the cursor at its end. A null title makes
     * title.length() throw, and the empty catch swallows that, so the field stays empty.
     */
    private void showRenameDialog(final Track track) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        View promptView = mLayoutInflater.inflate(R.layout.dialog_edit_video_mplayer, null);
        final EditText editText = (EditText) promptView.findViewById(R.id.titleEdit);
        try {
            String title = track.getTitle();
            editText.setText(title);
            editText.setSelection(title.length());
        } catch (Exception e) {

        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.rename);
        alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Input is trimmed first, so a name made only of spaces counts as empty: "  "
                // becomes "" and gets the empty-field toast. The dialog still closes on that tap
                // while the menu stays open, so the user reopens rename to try again.
                final String newName = editText.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    Toast.makeText(PlayerMenuActivity.this, R.string.empty_field, Toast.LENGTH_SHORT).show();
                } else {
                    Thread loader = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The trimmed name is passed along with the track and playlistName.
                            // The menu finishes right after the thread starts, not after the
                            // rename completes.
                            TrackStore.renameTrack(getApplicationContext(), track, playlistName, newName);
                        }
                    });
                    loader.start();
                    finish();
                }

            }
        });
        alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.show();
    }

    /**
     * Does nothing for a null or empty path. On success the dialog lists the metadata plus the
     * file facts, and its close button also finishes the menu. If any step in the outer try
     * throws, a second dialog lists only the file facts, and its close button just dismisses.
     */
    protected void showFileInfo(String title, final String mPath) {
        if (!TextUtils.isEmpty(mPath)) {
            StringBuilder builder = new StringBuilder();
            File file = new File(mPath);
            String canonical = file.getAbsolutePath();
            MediaMetadataRetriever mRetriever = null;
            try {
                try {
                    mRetriever = new MediaMetadataRetriever();
                    // The stream is closed as soon as setDataSource returns; with a FileDescriptor
                    // source, the caller may close the descriptor once that call is done.
                    try (FileInputStream inputStream = new FileInputStream(
                            file)) {
                        mRetriever.setDataSource(inputStream.getFD());
                    }

                    // The width and height lines are added only when the retriever returns a value
                    // for those keys.
                    String width = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    if (!TextUtils.isEmpty(width)) {
                        builder.append(Utils.getBoldText(this, R.string.video_width))
                                .append(": ").append(width).append("<br>");
                    }
                    String height = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    if (!TextUtils.isEmpty(height)) {
                        builder.append(Utils.getBoldText(this, R.string.video_height))
                                .append(": ").append(height).append("<br>");
                    }

                    try {
                        // Duration comes in milliseconds and is cut to whole seconds before
                        // formatting, so "125400" gives 125. A missing value makes Integer.valueOf
                        // throw, which is caught so that only this line is left out.
                        int duration = Integer.valueOf(mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        builder.append(Utils.getBoldText(this, R.string.duration))
                                .append(": ").append(Utils.formatDuration(duration / 1000)).append("<br>");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // File.length() returns 0 for a missing file rather than throwing, so this
                        // step normally adds a size line.
                        long size = file.length();
                        String fileSizeStr = Utils.formatFileSize(size);
                        builder.append(Utils.getBoldText(this, R.string.size))
                                .append(": ").append(fileSizeStr).append("<br>");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String canRead = file.canRead() ? getString(R.string.yes) : getString(R.string.no);
                    builder.append(Utils.getBoldText(this, R.string.can_read))
                            .append(": ").append(canRead).append("<br>");
                    String canWrite = file.canWrite() ? getString(R.string.yes) : getString(R.string.no);
                    builder.append(Utils.getBoldText(this, R.string.can_write))
                            .append(": ").append(canWrite).append("<br>");
                    String canExecute = file.canExecute() ? getString(R.string.yes) : getString(R.string.no);
                    builder.append(Utils.getBoldText(this, R.string.can_execute))
                            .append(": ").append(canExecute).append("<br>");

                    Date timestamp = new Date(file.lastModified());
                    // Uses the device's default locale, with the day first and the time in
                    // brackets.
                    SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault());
                    builder.append(Utils.getBoldText(this, R.string.modified))
                            .append(": ").append(sdf.format(timestamp)).append("<br>");

                    if (!TextUtils.isEmpty(canonical)) {
                        builder.append(Utils.getBoldText(this, R.string.fullPath))
                                .append(": ").append(canonical).append("<br>");
                    }

                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    // String concatenation turns the title into a String, so a null title is shown
                    // as the text null.
                    dialog.setTitle("" + title);
                    // Every entry ends in <br>, so the text is HTML. Html.fromHtml keeps those
                    // line breaks and any markup that Utils.getBoldText adds to the labels.
                    dialog.setMessage(Html.fromHtml(builder.toString()));
                    dialog.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    AlertDialog alert = dialog.create();
                    alert.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        long size = file.length();
                        String fileSizeStr = Utils.formatFileSize(size);
                        builder.append(Utils.getBoldText(this, R.string.size)).append(": ")
                                .append(fileSizeStr).append("<br>");
                    } catch (Exception err) {
                        err.printStackTrace();
                    }

                    String canRead = file.canRead() ? getString(R.string.yes) : getString(R.string.no);
                    builder.append(Utils.getBoldText(this, R.string.can_read)).append(": ")
                            .append(canRead).append("<br>");
                    String canWrite = file.canWrite() ? getString(R.string.yes) : getString(R.string.no);
                    builder.append(Utils.getBoldText(this, R.string.can_write)).append(": ")
                            .append(canWrite).append("<br>");
                    String canExecute = file.canExecute() ? getString(R.string.yes) : getString(R.string.no);
                    builder.append(Utils.getBoldText(this, R.string.can_execute)).append(": ")
                            .append(canExecute).append("<br>");

                    Date timestamp = new Date(file.lastModified());
                    SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault());
                    builder.append(Utils.getBoldText(this, R.string.modified)).append(": ")
                            .append(sdf.format(timestamp)).append("<br>");

                    if (!TextUtils.isEmpty(canonical)) {
                        builder.append(Utils.getBoldText(this, R.string.fullPath)).append(": ")
                                .append(canonical).append("<br>");
                    }

                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setTitle("" + title);
                    dialog.setMessage(Html.fromHtml(builder.toString()));
                    // Unlike the success dialog, closing this one leaves the menu open.
                    dialog.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = dialog.create();
                    alert.show();
                }
            } finally {
                // mRetriever stays null only if its constructor threw. Otherwise it is released
                // here whichever dialog was shown, and a failing release is only logged.
                if (mRetriever != null) {
                    try {
                        mRetriever.release();
                        Log.i("mRetriever", "mRetriever release()");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Log.i("mRetriever", "mRetriever is null");
                }
            }
        }
    }

    /**
     * Callers pass the title and the file path; the store receives id and the file path.
     * Deletion runs on the main thread, and the menu closes only when it reports
     * success. Any exception shows the same failure toast as a false result.
     */
    protected void showDeleteDialog(final String title,
                                    final String path, final String id) {
        final Activity activity = this;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String firstTitle = getString(R.string.dialog_delete_from_media_title) + " ";
        builder.setTitle(firstTitle);
        // Both the title and the message start with the localized delete title plus a space. For
        // example, title "Clip" and path "/a/b.mp4" give that title, then "Clip ?", then the path
        // on the next line.
        builder.setMessage(firstTitle + title + " ?\n" + path);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    boolean isDeleted = TrackStore.removeVideo(activity, id, path);
                    if (isDeleted) {
                        finish();
                    } else {
                        Toast.makeText(activity, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a cancelled move, leaves the menu open for another action.
        if (requestCode == MOVE && resultCode == RESULT_OK) {
            sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_mplayer);
        // initViews must come after setContentView, because all of its findViewById calls read
        // this layout.
        initViews();
    }
}
