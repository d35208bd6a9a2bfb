/*
 * Shared base for media fragments. It picks a fragment layout from the global layout type, turns
 * cursor rows into Track objects to start playback, and swaps fragments into the activity's
 * containers. playVideo reads MediaStore video columns, while playTrack reads the app's own track
 * columns such as track_id, stream and channel_title. When BaseActivity.useMainViewer is set, both
 * build a Track for every row and start VideoPlayerActivity with the whole list and the chosen
 * index, then optionally save the chosen track. Otherwise, both build one Track from the cursor's
 * current row, optionally save it, and pass its path to Utils.openFile.
 */
package vim.lab.maxplayer.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import vim.lab.maxplayer.Activity.BaseActivity;
import vim.lab.maxplayer.Controller.model.Track;
import vim.lab.maxplayer.Player.VideoPlayerActivity;
import vim.lab.maxplayer.util.Utils;
import vim.lab.maxvideoplayer.R;

public class BaseMediaFragment extends Fragment {

	/**
	 * Uses the runtime class, so each subclass gets its own simple name rather than
	 * "BaseMediaFragment".
	 */
	protected final String tag = getClass().getSimpleName();

	// Picks the list or grid layout that matches the current layout type
	protected int getLayoutId() {
		// Starts with the list layout, so any layout type outside 0 to 3 falls back to it; for
		// example, type 5 returns fragment_list_mplayer.
		int layout = R.layout.fragment_list_mplayer;
		switch (BaseActivity.layoutType) {
			case 0:
				layout = R.layout.fragment_list_mplayer;
				break;
			case 1:
				layout = R.layout.fragment_grid_2;
				break;
			case 2:
				layout = R.layout.fragment_grid_3;
				break;
			case 3:
				layout = R.layout.fragment_grid_4;
				break;
		}
		return layout;
	}

	// Either queues every row in the player or opens only the chosen file
	protected void playVideo(final Context context,
							 final Cursor cursor,
							 final int position,
							 final boolean saved) {

		// Read from the row the cursor points at on entry, so callers must position the cursor on
		// the chosen row first; only the non-main-viewer branch uses this path.
		final String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));

		if (BaseActivity.useMainViewer) {
			final ArrayList<Track> tracks = new ArrayList<>();
			// The loop rewinds the cursor to its first row and leaves it past the last row, so the
			// tracks list holds one Track per row in cursor order.
			if (cursor != null && cursor.moveToFirst()) {

				do {
					final String cover = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
					final String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
					final String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
					final String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID));
					final String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));
					final long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
					final long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED));
					final Track track = new Track();
					// The WIDTH and HEIGHT columns are only read on API 16 and above, and the note
					// stores them as width_height; for example, 1920 by 1080 becomes "1920_1080".
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						final int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH));
						final int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT));
						track.setNote(width + "_" + height);
					}
					track.setDuration(Utils.formatDuration(duration / 1000));
					track.setDateAdded(Utils.formatDate(dateAdded));
					track.setId(id);
					track.setTitle(title);
					track.setBucketName(bucketName);
					track.setBucketId(bucketId);
					track.setFilePath(cover);
					track.setAlbum("media");

					tracks.add(track);

				} while (cursor.moveToNext());
			}

			// EXTRA_POSITION indexes into EXTRA_VIDEOS, so position must be the row index within
			// this cursor.
			startActivity(new Intent(context, VideoPlayerActivity.class)
							.putParcelableArrayListExtra("EXTRA_VIDEOS", tracks)
							. putExtra("EXTRA_POSITION", position)
			);

			// The player has already been started by this point. An out-of-range position or a
			// failing saveTrack is caught and printed, and only the save is skipped.
			try {
				final Track track = tracks.get(position);
				if (saved) {
					Utils.saveTrack(context, track);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Builds a single Track from the current row without moving the cursor.
			String id, title, cover, bucketId, bucketName;
			long duration, dateAdded;
			bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID));
			bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));
			cover = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
			id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
			title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
			duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
			dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED));
			Track trk = new Track();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				final int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH));
				final int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT));
				trk.setNote(width + "_" + height);
			}
			trk.setDuration(Utils.formatDuration(duration / 1000));
			trk.setDateAdded(Utils.formatDate(dateAdded));
			trk.setId(id);
			trk.setTitle(title);
			trk.setBucketName(bucketName);
			trk.setBucketId(bucketId);
			trk.setFilePath(cover);
			trk.setAlbum("media");

			if (saved) {
				try {
					Utils.saveTrack(context, trk);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Opens the DATA path that was read on entry, which is the same row the Track was
			// built from.
			Utils.openFile(getActivity(), path);
		}
	}

	protected void playTrack(final Context context,
							 final Cursor cursor,
							 final int position,
							 final boolean saved) {

		// Same flow as playVideo, but with the app's track table columns.
		if (BaseActivity.useMainViewer) {
			final ArrayList<Track> tracks = new ArrayList<>();
			if (cursor != null && cursor.moveToFirst()) {
				do {
					final String publishedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));
					final String id = cursor.getString(cursor.getColumnIndex("track_id"));
					final String title = cursor.getString(cursor.getColumnIndex("track_name"));
					final String stream = cursor.getString(cursor.getColumnIndex("stream"));
					final String album = cursor.getString(cursor.getColumnIndex("type"));
					final String mimeType = cursor.getString(cursor.getColumnIndex("artwork"));
					final String duration = cursor.getString(cursor.getColumnIndex("track_duration"));
					final String bucketId = cursor.getString(cursor.getColumnIndex("channel_id"));
					final String bucketName = cursor.getString(cursor.getColumnIndex("channel_title"));
					final Track trk = new Track();

					// The later setAlbum(album) replaces "media", so the Track ends up holding the
					// type column.
					trk.setAlbum("media");
					trk.setId(id);
					trk.setEnabled(true);
					// Duration holds track_duration, filePath holds stream, and mimeType holds the
					// artwork column. BucketId holds channel_id and bucketName holds channel_title.
					trk.setDuration(duration);
					trk.setFilePath(stream);
					trk.setAlbum(album);
					trk.setMimeType(mimeType);
					trk.setTitle(title);
					trk.setBucketId(bucketId);
					trk.setBucketName(bucketName);
					trk.setDateAdded(publishedAt);

					tracks.add(trk);

				} while (cursor.moveToNext());
			}

			// Unlike playVideo, track_duration is passed as stored text, with no millisecond
			// conversion.
			startActivity(new Intent(context, VideoPlayerActivity.class)
							.putParcelableArrayListExtra("EXTRA_VIDEOS", tracks)
							.putExtra("EXTRA_POSITION", position)
			);

			try {
				final Track track = tracks.get(position);
				if (saved) {
					Utils.saveTrack(context, track);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Reads the row the cursor points at on entry; callers must have moved the cursor
			// there.
			final String publishedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));
			final String id = cursor.getString(cursor.getColumnIndex("track_id"));
			final String title = cursor.getString(cursor.getColumnIndex("track_name"));
			final String stream = cursor.getString(cursor.getColumnIndex("stream"));
			final String album = cursor.getString(cursor.getColumnIndex("type"));
			final String mimeType = cursor.getString(cursor.getColumnIndex("artwork"));
			final String duration = cursor.getString(cursor.getColumnIndex("track_duration"));
			final String bucketId = cursor.getString(cursor.getColumnIndex("channel_id"));
			final String bucketName = cursor.getString(cursor.getColumnIndex("channel_title"));
			final Track trk = new Track();

			trk.setAlbum("media");
			trk.setId(id);
			trk.setEnabled(true);
			trk.setDuration(duration);
			trk.setFilePath(stream);
			trk.setAlbum(album);
			trk.setMimeType(mimeType);
			trk.setTitle(title);
			trk.setBucketId(bucketId);
			trk.setBucketName(bucketName);
			trk.setDateAdded(publishedAt);

			if (saved) {
				try {
					Utils.saveTrack(context, trk);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Opens the stream column value rather than a MediaStore DATA path.
			Utils.openFile(getActivity(), stream);
		}
	}

	/**
	 * A null fragment is ignored. getActivity() must be non-null, so the fragment has to be
	 * attached, and commit schedules the replacement rather than running it at once.
	 */
	protected void replaceMainLayout(final Fragment f) {
		if (f != null) {
			getActivity().getSupportFragmentManager().beginTransaction().replace(
							R.id.mainLayout,
							f).commit();
		}
	}

	/**
	 * Same as replaceMainLayout, but targets the R.id.container view.
	 */
	protected void replaceContainer(final Fragment f) {
		if (f != null) {
			getActivity().getSupportFragmentManager().beginTransaction().replace(
							R.id.container,
							f).commit();
		}
	}
}
