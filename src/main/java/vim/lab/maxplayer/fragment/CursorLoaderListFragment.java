/*
 * Same loader-to-adapter flow as the non-list base, with two differences: the loader id is derived
 * per class, and the last swapped-in cursor is kept in a field for subclasses. The options menu is
 * turned off in onCreate.
 */
package vim.lab.maxplayer.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

public abstract class CursorLoaderListFragment extends BaseMediaFragment
				implements LoaderManager.LoaderCallbacks {

	protected Class<?> clazz = this.getClass();
	// Loader id derived from the concrete fragment class name
	protected int loaderId = clazz.getSimpleName().hashCode();
	protected boolean autoLoad = true;
	protected SimpleCursorAdapter adapter;
	protected Cursor cursor;

	protected abstract Loader<Cursor> createLoader(int id, Bundle args);

	public void onCursorLoaded(final Loader<Cursor> loader, final Cursor cursor) {
		if (adapter != null && cursor != null) {
			adapter.swapCursor(cursor);
			// The field changes only when a swap happens; onLoaderReset clears the adapter but
			// leaves this field holding the last loaded cursor.
			this.cursor = cursor;
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fragments built on this base add no items to the options menu.
		setHasOptionsMenu(false);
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
		if(adapter != null)
			adapter.swapCursor(null);
	}
}
