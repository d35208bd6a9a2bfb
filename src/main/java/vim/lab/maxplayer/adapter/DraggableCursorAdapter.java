/*
 * Shows playlist rows from a cursor in a drag-sortable list and keeps its own list of row ids
 * whose order follows every move. The constructor walks the cursor once to fill that list from the
 * "_id" column. move passes the reorder to the base adapter and then repeats it on the id list, so
 * getItems reports the order the user sees. getView binds the "track_name" text and asks the
 * shared thumbnail cache for a cover keyed by the "stream" value.
 */
package vim.lab.maxplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;

import vim.lab.maxplayer.MaxVideoPlayerApplication;
import vim.lab.maxplayer.dragsortlist.DragSortCursorAdapter;
import vim.lab.maxplayer.util.ThumbnailCache;
import vim.lab.maxvideoplayer.R;

public class DraggableCursorAdapter extends DragSortCursorAdapter {


	private ThumbnailCache imageLoader;
	protected LayoutInflater inflater;
	// Row ids in display order, kept in step with drag-and-drop moves
	final LinkedList<String> items = new LinkedList<String>();
	private Context context;
	private int layoutId;

	public DraggableCursorAdapter(final Context context, final int layout, final Cursor cursor, final String[] from, final int[] to, final int flags) {
		super(context, layout, cursor, from, to, flags);
		this.context = context;
		inflater = LayoutInflater.from(context);
		layoutId = layout;
		imageLoader = MaxVideoPlayerApplication.getInstance().getThumbnailCache();

		// An empty cursor makes moveToFirst false and leaves the id list empty. Otherwise the loop
		// ends with the cursor moved past its last row.
		if(cursor.moveToFirst()) {
			do {
				items.add(cursor.getString(cursor.getColumnIndex("_id")));
			} while(cursor.moveToNext());
		}
	}

	@Override
	public void move(final int from, final int to) {
		// The id list must change in the same way as the base adapter. For example, with items [a,
		// b, c], move(0, 2) removes a, which leaves [b, c], and then inserts a at index 2, which
		// gives [b, c, a].
		super.move(from, to);

		final String i = items.remove(from);
		items.add(to, i);
	}

	/**
	 * Returns the live list rather than a copy, so any change a caller makes also changes the
	 * order this adapter tracks.
	 */
	public LinkedList<String> getItems()
	{
		return items;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		PlaylistRowHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(layoutId, parent, false);
			holder = new PlaylistRowHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (PlaylistRowHolder) convertView.getTag();
		}

		final Cursor item = (Cursor) getItem(position);
		// Concatenating with an empty string makes a null track_name show as the text "null"
		// instead of passing null to setText.
		final String title = "" + item.getString(item.getColumnIndex("track_name"));
		final String path = item.getString(item.getColumnIndex("stream"));

		holder.title.setText(title);
		// Clears the bitmap left over from a recycled row before loadCover is asked for this row's
		// cover.
		holder.image.setImageBitmap(null);
		imageLoader.loadCover(""+path, holder.image);


		return convertView;
	}

	private static class PlaylistRowHolder {
		private TextView title;
		private ImageView image;
	}
}
