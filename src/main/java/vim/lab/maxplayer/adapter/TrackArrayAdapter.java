/*
 * Shows an in-memory list of Track objects with a title and a cover, and marks one row as selected
 * with a play icon. The constructor adds the given tracks to the ArrayAdapter's own storage, and
 * getView reads rows back through getItem. Callers choose the marked row with setSelectedPosition,
 * and getView compares each position against it.
 */
package vim.lab.maxplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vim.lab.maxplayer.Controller.model.Track;
import vim.lab.maxplayer.MaxVideoPlayerApplication;
import vim.lab.maxplayer.util.ThumbnailCache;
import vim.lab.maxvideoplayer.R;

public class TrackArrayAdapter extends ArrayAdapter<Track> {
	private ThumbnailCache imageLoader;
	protected LayoutInflater inflater;
	protected MaxVideoPlayerApplication app;

	private int rowLayout = R.layout.row_track_list_video_mplayer;
	private ArrayList<Track> tracks;
	private Context context;
	/**
	 * Starts at the int default of 0, so the first row shows the play marker until a caller sets
	 * another position.
	 */
	private int selectedPosition;

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Changing the value redraws nothing by itself; visible rows update only when getView runs
	 * again, for example after notifyDataSetChanged.
	 */
	public void setSelectedPosition(final int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public TrackArrayAdapter(final Context context, final ArrayList<Track> tracks) {
		// Resource id 0 is passed because getView inflates rowLayout itself and never uses the
		// base adapter's layout.
		super(context, 0);
		this.context = context;
		this.tracks = tracks;
		inflater = LayoutInflater.from(context);
		app = MaxVideoPlayerApplication.getInstance();
		imageLoader = app.getThumbnailCache();
		// addAll adds the same Track references to the adapter's internal list, and getItem reads
		// from that list rather than from the tracks field.
		addAll(tracks);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		TrackRowHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(rowLayout, parent, false);
			holder = new TrackRowHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.playView = (ImageView) convertView.findViewById(R.id.play);
			convertView.setTag(holder);
		} else {
			holder = (TrackRowHolder) convertView.getTag();
		}

		final Track item = getItem(position);
		holder.titleView.setText(item.getTitle());
		holder.imageView.setImageBitmap(null);
		imageLoader.loadCover(item.getFilePath(), holder.imageView);

		// Only the selected row shows the play marker
		if (getSelectedPosition() == position) {
			holder.playView.setVisibility(View.VISIBLE);
		} else {
			// Both visibility states are set explicitly because a recycled view may still show the
			// marker from the row it displayed before.
			holder.playView.setVisibility(View.GONE);
		}

		return convertView;
	}

	private static class TrackRowHolder {
		private TextView titleView;
		private ImageView imageView;
		private ImageView playView;
	}
}
