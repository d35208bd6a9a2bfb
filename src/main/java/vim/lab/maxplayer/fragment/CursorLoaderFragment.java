/*
 * Abstract base that connects the framework LoaderManager to a SimpleCursorAdapter. Subclasses
 * supply the loader through createLoader and set adapter. Finished cursors are swapped into the
 * adapter, and a loader reset detaches the cursor again.
 */
package vim.lab.maxplayer.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.SimpleCursorAdapter;

public abstract class CursorLoaderFragment extends BaseMediaFragment
				implements LoaderManager.LoaderCallbacks {
	/**
	 * Static, so every subclass and every instance shares this one id value.
	 */
	protected static int loaderId = 3242234;
	protected SimpleCursorAdapter adapter;
	protected Class<?> clazz = this.getClass();
	protected AbsListView listView;
	protected boolean autoLoad = true;

	abstract protected Loader<Cursor> createLoader(int id, Bundle args);

	public void onCursorLoaded(final Loader<Cursor> loader, final Cursor cursor) {
		// Nothing happens when the adapter is not set yet or the load produced no cursor;
		// swapCursor returns the old cursor without closing it.
		if (adapter != null && cursor != null) {
			adapter.swapCursor(cursor);
		}
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
		return createLoader(id, args);
	}

	@Override
	public void onLoadFinished(final Loader loader, final Object data) {
		onCursorLoaded(loader, (Cursor) data);
	}

	@Override
	public void onLoaderReset(final Loader loader) {
		// Drops the adapter's reference to the cursor when the loader resets.
		if(adapter!=null)
			adapter.swapCursor(null);
	}
}
