/*
 * Lists every external-storage video, ordered by a sort index from 0 to 7 that is passed in the
 * arguments under "EXTRA_ID". createLoader turns the index into a MediaStore ORDER BY clause
 * (title, date added, duration or size, each ascending or descending) and returns a CursorLoader.
 */
package vim.lab.maxplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

public class SortedVideosFragment extends VideoGridFragment {

    /**
     * Read in onCreate. The meaningful values are 0–7, matching the order of the switch below.
     */
    private int sortOrder;

    public static SortedVideosFragment newInstance(int sortOrder) {
        Bundle args = new Bundle();
        args.putInt("EXTRA_ID", sortOrder);
        SortedVideosFragment fragment = new SortedVideosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args) {
        // An index outside 0–7 leaves sortBy null, and the query then uses the provider's default
        // order.
        String sortBy = null;
        switch (sortOrder) {
            case 0: // A-Z
                sortBy = MediaStore.Video.VideoColumns.TITLE + " " + "ASC";
                break;

            case 1: // Z-A
                sortBy = MediaStore.Video.VideoColumns.TITLE + " " + "DESC";
                break;

            case 2: // Date Added latest
                sortBy = MediaStore.Video.VideoColumns.DATE_ADDED + " "
                        + "DESC";
                break;

            case 3: // Date Added oldest
                sortBy = MediaStore.Video.VideoColumns.DATE_ADDED + " "
                        + "ASC";
                break;

            case 4: // Duration shorter
                sortBy = MediaStore.Video.VideoColumns.DURATION + " " + "ASC";
                break;

            case 5: // Duration longer
                sortBy = MediaStore.Video.VideoColumns.DURATION + " " + "DESC";
                break;

            case 6: // Size smaller
                sortBy = MediaStore.Video.VideoColumns.SIZE + " " + "ASC";
                break;

            case 7: // Size larger
                sortBy = MediaStore.Video.VideoColumns.SIZE + " " + "DESC";
                break;
        }

        // The projection and selection are null, so every column of every video row is returned
        // and only the order changes.
        return new CursorLoader(getActivity(),
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                sortBy);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the argument is missing, the index defaults to 0 (title ascending).
        sortOrder = getArguments().getInt("EXTRA_ID", 0);
        super.onCreate(savedInstanceState);
    }
}
