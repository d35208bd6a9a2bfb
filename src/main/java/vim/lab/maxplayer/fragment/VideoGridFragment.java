/*
 * Shows MediaStore videos in a grid and plays the one tapped. onCreateView inflates getLayoutId(),
 * finds R.id.grid and calls setupList. setupList binds a VideoCursorAdapter that maps TITLE to
 * R.id.title and restarts a loader with a fresh id on the activity's LoaderManager, passing this
 * fragment as the callbacks. Subclasses change the query by overriding createLoader, and
 * onDestroyView destroys the loader that was started.
 */
package vim.lab.maxplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import vim.lab.maxplayer.adapter.VideoCursorAdapter;
import vim.lab.maxvideoplayer.R;

public class VideoGridFragment extends CursorLoaderFragment {
    /**
     * Static, so the counter is shared by every instance. It starts at the string's hash and each
     * nextLoaderId call increments it.
     */
    protected static int videoLoaderId = "VideoMedia".hashCode();
    /**
     * Stored so that onDestroyView destroys the same loader setupList started.
     */
    private int shownLoaderId;

    /**
     * Each call hands out a new id. The activity's LoaderManager is shared by every fragment, so a
     * fresh id makes restartLoader build a new loader from this fragment's createLoader instead of
     * reusing another fragment's. The loader is destroyed with the view.
     */
    private int nextLoaderId() {
        return videoLoaderId++;
    }

    protected void setupList() {
        String[] columns = new String[] { MediaStore.Video.VideoColumns.TITLE };
        int[] fields = new int[] { R.id.title };

        // The adapter starts with a null cursor, so the grid is empty until the loader delivers
        // rows.
        adapter = new VideoCursorAdapter(getActivity(), R.layout.adapter_all_video_list,
                null, columns, fields);
        listView.setAdapter(adapter);
        shownLoaderId = nextLoaderId();
        getActivity().getLoaderManager().restartLoader(shownLoaderId, null,
                this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // The item at a row is the adapter's cursor positioned on that row, and it is
                // handed to playVideo along with the position.
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                playVideo(getActivity(), cursor, position, true);
            }
        });
    }

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args) {
        // The default query returns all videos with no filter and no sort order.
        return new CursorLoader(getActivity(),
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        listView = (AbsListView) rootView.findViewById(R.id.grid);
        setupList();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loader lives on the activity's manager, not on the fragment's, so it must be
        // destroyed here or it would outlive the view.
        getActivity().getLoaderManager().destroyLoader(shownLoaderId);
    }
}
