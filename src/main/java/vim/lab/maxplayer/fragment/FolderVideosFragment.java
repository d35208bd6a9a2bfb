/*
 * Lists the external-storage videos of one folder bucket, whose display name arrives in the
 * arguments under "EXTRA_ID". When that name equals the localized "all" string, no filter is
 * applied and every video is listed.
 */
package vim.lab.maxplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import vim.lab.maxvideoplayer.R;

public class FolderVideosFragment extends VideoGridFragment {
    private String allLabel;
    private String bucketName;

    public static FolderVideosFragment newInstance(String bucketName) {
        Bundle args = new Bundle();
        args.putString("EXTRA_ID", bucketName);
        FolderVideosFragment fragment = new FolderVideosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args) {
        String selection = null;
        String[] selectionArgs = null;

        // For example, bucketName "Camera" gives the selection "bucket_display_name = ?" with
        // argument "Camera". A name equal to the "all" label leaves both null, so no rows are
        // filtered out.
        if ( ! allLabel.equals( bucketName )) {
            selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
            selectionArgs = new String[] { bucketName };
        }

        return new CursorLoader(getActivity(),
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                selection, selectionArgs, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both fields are set in onCreate, which runs before onCreateView starts the loader that
        // calls createLoader.
        bucketName = getArguments().getString("EXTRA_ID");
        allLabel = getString(R.string.all);

        super.onCreate(savedInstanceState);
    }
}
