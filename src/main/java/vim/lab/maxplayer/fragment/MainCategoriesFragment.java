/*
 * Shows a category picker above a video list. A CategoriesLoader collects the category names as a
 * set; once loaded, the fragment shows FolderVideosFragment for the "all" entry and builds a popup
 * menu on the settings button. Choosing an entry replaces the main layout with
 * FolderVideosFragment for that name, saves the entry's index under SPINNER_POSITION_CATEGORIES
 * and shows the name as the title. Each load result rebuilds the menu and resets the selection to
 * "all".
 */
package vim.lab.maxplayer.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashSet;

import vim.lab.maxplayer.Database.loader.CategoriesLoader;
import vim.lab.maxplayer.util.Utils;
import vim.lab.maxplayer.util.ads.AdHelper;
import vim.lab.maxvideoplayer.R;

public class MainCategoriesFragment extends BaseMediaFragment {

    private static final int categoriesLoaderId = "MainCategories".hashCode();

    TextView categoryText;

    ImageView settingsButton;

    AdHelper adHelper;

    private HashSet<String> categories = new HashSet<>();

    /**
     * onLoadFinished forwards to onCategoriesLoaded, which ignores a null set. onLoaderReset does
     * nothing, so the last set and the last menu stay in place.
     */
    private LoaderManager.LoaderCallbacks<HashSet<String>> categoriesLoaderCallbacks = new LoaderManager.LoaderCallbacks<HashSet<String>>() {
        @Override
        public Loader<HashSet<String>> onCreateLoader(int id, Bundle args) {
            return CategoriesLoader.create(getActivity().getApplicationContext());
        }

        public void onCategoriesLoaded(Loader<HashSet<String>> loader, HashSet<String> hashSet) {
            if (null != hashSet) {
                categories = hashSet;
                showCategories(hashSet);
            }
        }

        @Override
        public void onLoaderReset(Loader<HashSet<String>> loader) {

        }

        @Override
        public void onLoadFinished(Loader<HashSet<String>> loader, HashSet<String> data) {
            onCategoriesLoaded(loader, data);
        }


    };

    private void setupAds(View view) {
        adHelper = new AdHelper(getActivity(), null);
        RelativeLayout fb_b_view_container = (RelativeLayout) view.findViewById(R.id.adFBBViewContainer);
        AdView mAdBView = (AdView) view.findViewById(R.id.adMobBView);
        adHelper.loadBanner(mAdBView, fb_b_view_container);
    }

    /**
     * names starts with the "all" label, followed by the set in HashSet iteration order, which is
     * unspecified, so the menu order can differ between loads. Menu item id i is the index into
     * names. With {"Music", "Travel"}, one build might give 0 all, 1 Travel, 2 Music.
     */
    private void showCategories(HashSet<String> hashSet){
        final ArrayList<String> names = new ArrayList<>();
        names.add(getString(R.string.all));
        for (String category : hashSet) {
            names.add(category);
        }
        // Show the first entry ("all") by default
        String selectedCategory = names.get(0);
        // Each load switches the main layout back to the "all" entry, so a reload drops any
        // category picked earlier.
        replaceMainLayout(FolderVideosFragment.newInstance(selectedCategory));
        Utils.savePreferenceInt(getActivity(), "SPINNER_POSITION_CATEGORIES", 0);
        categoryText.setText(selectedCategory);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContextThemeWrapper wrapper = new ContextThemeWrapper(MainCategoriesFragment.this.getContext(), R.style.PopupMenu);

                PopupMenu popup = new PopupMenu(wrapper, v);

                for (int i = 0; i < names.size(); i++) {
                    popup.getMenu().add(Menu.NONE, i, Menu.NONE, names.get(i));
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        String name = item.getTitle().toString();
                        // The title, not the id, picks the folder, so the "all" label is passed to
                        // FolderVideosFragment unchanged.
                        replaceMainLayout(FolderVideosFragment.newInstance(name));
                        Utils.savePreferenceInt(getActivity(), "SPINNER_POSITION_CATEGORIES", item.getItemId());
                        categoryText.setText(name);
                        return false;
                    }
                });

                popup.show();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_videos, container, false);
        setupAds(view);
        categoryText = (TextView) view.findViewById(R.id.txt_title);
        settingsButton = (ImageView) view.findViewById(R.id.btn_settings);

        // initLoader reuses a loader that already exists under this id and creates one only when
        // none does. forceLoad then starts a load either way, so each new view gets a fresh
        // result.
        Loader<HashSet<String>> loader = getActivity().getLoaderManager().initLoader(categoriesLoaderId, savedInstanceState, categoriesLoaderCallbacks);
        loader.forceLoad();

        return view;
    }
}
