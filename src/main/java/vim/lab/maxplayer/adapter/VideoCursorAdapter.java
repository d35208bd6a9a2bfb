/*
 * Binds MediaStore video rows into either list or grid views and handles their menu buttons. The
 * constructor picks the grid row layout when the shared layout type is not the list, and newView
 * inflates that choice. bindView fills the title, the formatted duration and date, and the cover
 * from the DATA path. It also stores the row's cursor position on the menu button. onClick reads
 * that position back, moves the shared cursor there and copies every needed column into a Track,
 * so the menu activity receives values read at tap time rather than at bind time.
 */
package vim.lab.maxplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import vim.lab.maxplayer.Activity.BaseActivity;
import vim.lab.maxplayer.Activity.PlayerMenuActivity;
import vim.lab.maxplayer.Controller.model.Track;
import vim.lab.maxplayer.MaxVideoPlayerApplication;
import vim.lab.maxplayer.util.ThumbnailCache;
import vim.lab.maxplayer.util.Utils;
import vim.lab.maxvideoplayer.R;

/**
 * MediaStore video rows. Tapping the menu button builds a Track from that row and opens
 * PlayerMenuActivity.
 */
public class VideoCursorAdapter extends SimpleCursorAdapter implements View.OnClickListener {

	private int layoutId;
	private ThumbnailCache imageLoader;
	protected LayoutInflater inflater;
	private boolean gridMode;
	private FragmentActivity context;

	public VideoCursorAdapter(final FragmentActivity context,
							  int layout,
							  final Cursor c,
							  final String[] from,
							  final int[] to) {
		super(context, layout, c, from, to, 0);
		// The layout passed in is kept only in list mode; the next lines replace it with the grid
		// row for any other layout type.
		layoutId = layout;
		// Any layout type other than the plain list uses the grid row
		gridMode = BaseActivity.layoutType != 0;
		if (gridMode) {
			layoutId = R.layout.row_video_grid_mplayer;
		}
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = MaxVideoPlayerApplication.getInstance().getThumbnailCache();
	}

	@Override
	public void bindView(final View view,
						 final Context context,
						 final Cursor cursor) {
		super.bindView(view, context, cursor);

		ImageView menuButton = (ImageView) view.findViewById(R.id.menuButton);
		TextView headTitle = (TextView) view.findViewById(R.id.title);
		TextView headPublished = (TextView) view.findViewById(R.id.titlePublishedAt);
		TextView headTime = (TextView) view.findViewById(R.id.time);

		// cover holds the DATA file path.
		final String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
		final String cover = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
		// MediaStore DURATION is in milliseconds, and the division below turns it into whole
		// seconds. For example, 125999 ms becomes 125.
		final Long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
		final long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED));
		headTitle.setText(title);

		menuButton.setTag(cursor.getPosition());
		menuButton.setOnClickListener(this);

		// Layout type 0 is the list, which shows the value with a "Duration: " label, while grid
		// rows show the bare formatted value.
		if (BaseActivity.layoutType == 0) {
			headTime.setText("Duration: " + Utils.formatDuration(duration / 1000));
		} else {
			headTime.setText(Utils.formatDuration(duration / 1000));
		}
		if (headPublished != null) {
			// DATE_ADDED is passed to formatDate unchanged, as the raw value MediaStore stores.
			headPublished.setText("Date: " + Utils.formatDate(dateAdded));
		}
		final ImageView image = (ImageView) view.findViewById(R.id.thumbnail);
		image.setImageBitmap(null);
		imageLoader.loadCover(cover, image);
	}

	@Override
	public View newView(final Context context,
						final Cursor cursor,
						final ViewGroup parent) {
		return inflater.inflate(layoutId, null);
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
			case R.id.menuButton:
				// The row position comes from the tag written in bindView, because this single
				// listener serves every row's button.
				final Integer position = (Integer) view.getTag();
				final Cursor cursor = getCursor();
				// Repositions the same cursor that bindView reads, so the getters below return the
				// tapped row's columns.
				cursor.moveToPosition(position);

				final String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
				final String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
				final String cover = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
				final long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
				final long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED));
				final String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID));
				final String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));

				// This matches the Tracks built in BaseMediaFragment.playVideo.
				final Track track = new Track();
				track.setId(id);
				track.setBucketName(bucketName);
				track.setBucketId(bucketId);
				// Integer division drops the millisecond remainder before formatting, the same as
				// in bindView.
				track.setDuration(Utils.formatDuration(duration / 1000));
				track.setFilePath(cover);
				track.setAlbum("media");
				track.setDateAdded(Utils.formatDate(dateAdded));
				track.setTitle(title);

				// Rows from MediaStore are sent with the favorite flag false, and no playlist name
				// is added.
				context.startActivity(new Intent(context, PlayerMenuActivity.class)
								.putExtra("EXTRA_TRACK", track)
								.putExtra("EXTRA_IS_FAVORITE", false)
				);
				break;
		}
	}
}
