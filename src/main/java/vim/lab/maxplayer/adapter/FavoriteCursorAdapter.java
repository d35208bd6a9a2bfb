/*
 * Binds favorite rows, stored with the app's own track columns, into either list or grid views and
 * handles taps on each row's menu button. The constructor swaps in the grid row layout when the
 * shared layout type is not the list, and newView inflates whichever layout was chosen. bindView
 * lets the base class fill the mapped views, then sets the duration, the published text and the
 * cover. It also tags the menu button with the cursor position. onClick reads that tag back to
 * move the cursor and rebuild the Track with TrackStore.
 */
package vim.lab.maxplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import vim.lab.maxplayer.Database.TrackStore;
import vim.lab.maxplayer.MaxVideoPlayerApplication;
import vim.lab.maxplayer.util.ThumbnailCache;
import vim.lab.maxvideoplayer.R;

/**
 * Favorites rows. The menu button opens PlayerMenuActivity with the track marked as a favorite and the
 * playlist name.
 */
public class FavoriteCursorAdapter extends SimpleCursorAdapter implements View.OnClickListener {

	private int layoutId;
	private ThumbnailCache imageLoader;
	private Context context;
	private String playlistName;
	private LayoutInflater inflater;
	private boolean gridMode;

	public FavoriteCursorAdapter(final FragmentActivity context,
								 int layout,
								 final Cursor c,
								 final String[] from,
								 final int[] to,
								 final String playlistName) {
		super(context, layout, c, from, to, 0);
		layoutId = layout;
		this.playlistName = playlistName;
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = MaxVideoPlayerApplication.getInstance().getThumbnailCache();
		// Any layout type other than the plain list uses the grid row
		gridMode = BaseActivity.layoutType != 0;
		if (gridMode) {
			layoutId = R.layout.row_video_grid_mplayer;
		}
	}

	@Override
	public void bindView(final View view, final Context context, final Cursor cursor) {
		// The base bindView fills the from/to mapped views first; the lines below then set the
		// views it does not cover.
		super.bindView(view, context, cursor);

		ImageView menuButton = (ImageView) view.findViewById(R.id.menuButton);
		final TextView headTime = (TextView) view.findViewById(R.id.time);
		final TextView headPublished = (TextView) view.findViewById(R.id.titlePublishedAt);

		final String stream = cursor.getString(cursor.getColumnIndex("stream"));
		final String album = cursor.getString(cursor.getColumnIndex("type"));
		final String mimeType = cursor.getString(cursor.getColumnIndex("artwork"));
		final String duration = cursor.getString(cursor.getColumnIndex("track_duration"));
		final String publishedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));

		// Every row's button shares this adapter as its listener, so the row is identified only by
		// the cursor position stored here at bind time.
		menuButton.setTag(cursor.getPosition());
		menuButton.setOnClickListener(this);
		headTime.setVisibility(View.VISIBLE);
		headTime.setText(duration);
		final ImageView image = (ImageView) view.findViewById(R.id.thumbnail);
		image.setImageBitmap(null);
		imageLoader.loadCover(stream, image);

		// findViewById returns null when the inflated row layout has no such view, so the
		// published text is set only on layouts that include it.
		if (headPublished != null) {
			headPublished.setText(publishedAt);
		}
	}

	@Override
	public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
		// Inflates the layout chosen in the constructor, which means the layout passed in is
		// ignored whenever grid mode is on.
		return inflater.inflate(layoutId, null);
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
			case R.id.menuButton: {

				Integer position = (Integer) view.getTag();
				Cursor cursor = getCursor();
				// Moves the adapter's own cursor to the tagged row, because TrackStore.fromCursor
				// reads whatever row the cursor currently points at.
				cursor.moveToPosition(position);
				Track track = TrackStore.fromCursor(cursor);

				context.startActivity(new Intent(context, PlayerMenuActivity.class)
								.putExtra("EXTRA_TRACK", track)
								.putExtra("EXTRA_IS_FAVORITE", true)
								.putExtra("EXTRA_PLAYLIST_NAME", playlistName)
				);
				break;
			}
		}
	}
}
