/*
 * Lists the videos viewed most recently. createLoader reads track ids from the app's last-view
 * table, newest first, and loads the matching rows from the MediaStore external video table
 * through a CursorLoader. setupAdapter starts that loader under a fresh id from a shared static
 * counter, and onDestroyView destroys it. Tapping a row passes the cursor at that row to playVideo
 * with false.
 */
package vim.lab.maxplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import vim.lab.maxplayer.Database.MyContentProvider;
import vim.lab.maxplayer.adapter.VideoCursorAdapter;
import vim.lab.maxplayer.util.ads.AdHelper;
import vim.lab.maxvideoplayer.R;

public class LastViewFragment extends CursorLoaderListFragment {

    AdHelper adHelper;

    /**
     * Static and incremented by nextLoaderId, so every call in every instance gets a new id. The
     * ids start from the string's hash and wrap on int overflow.
     */
    protected static int lastViewLoaderId = "MainLastView".hashCode();
    private int shownLoaderId;
    protected AbsListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);

        listView = (AbsListView) rootView.findViewById(R.id.grid);

        setupAds(rootView);

        setupAdapter();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loader was started on the activity's LoaderManager, which outlives this view, so it
        // has to be destroyed here by the id saved in setupAdapter.
        getActivity().getLoaderManager().destroyLoader(shownLoaderId);
    }

    private void setupAds(View view) {
        adHelper = new AdHelper(getActivity(), null);
        RelativeLayout fb_b_view_container = (RelativeLayout) view.findViewById(R.id.adFBBViewContainer);
        AdView mAdBView = (AdView) view.findViewById(R.id.adMobBView);
        adHelper.loadBanner(mAdBView, fb_b_view_container);
    }

    protected void setupAdapter() {

        String[] from = new String[]{MediaStore.Video.Media.TITLE};
        int[] to = new int[]{R.id.title};
        adapter = new VideoCursorAdapter(getActivity(), R.layout.adapter_all_video_list, null, from, to);
        listView.setAdapter(adapter);
        // Start a loader under a fresh id; onDestroyView destroys it
        shownLoaderId = nextLoaderId();
        getActivity().getLoaderManager().restartLoader(shownLoaderId, null, this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor c = (Cursor) parent.getItemAtPosition(position);
                playVideo(getActivity(), c, position, false);
            }
        });
    }

    protected int nextLoaderId() {
        return lastViewLoaderId++;
    }

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args) {
        // Joins the ids with commas and puts none after the last row. Ids 42, 17 and 8 give
        // "42,17,8" and the clause _id IN (42,17,8). The CursorLoader gets no sort order, so the
        // date order here shapes only this list and not the order of the returned rows.
        StringBuilder list = new StringBuilder();
        Cursor cursor = getActivity().getContentResolver().query(MyContentProvider.lastViewUri, null, null,
                null, "date_added DESC");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                list.append(cursor.getString(cursor.getColumnIndex("track_id")));
                if (!cursor.isLast()) {
                    list.append(",");
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        final String where = BaseColumns._ID + " IN (" + list.toString() + ")";
        return new CursorLoader(getActivity(),
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null,
                where,
                null,
                null);
    }
}
