/*
 * Shows the list of all videos, sorted by a choice from a settings popup, under a banner ad.
 * onCreateView loads the ad, wires the settings button and shows a SortedVideosFragment with order
 * 0. Each popup choice builds a new SortedVideosFragment for one of eight sort indices and stores
 * that index under "SPINNER_POSITION_SORT" in the default shared preferences. replaceContainer
 * swaps the given fragment into R.id.mainLayout through the activity's support fragment manager.
 */
package vim.lab.maxplayer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import vim.lab.maxplayer.util.Utils;
import vim.lab.maxplayer.util.ads.AdHelper;
import vim.lab.maxvideoplayer.R;

public class AllVideosFragment extends BaseMediaFragment {
    private static final int categoryHash = "MainCategories".hashCode();

    AdHelper adManager;
    private void setupAds(View rootView) {
        adManager = new AdHelper(getActivity(),null);
        RelativeLayout fbContainerBerner = (RelativeLayout) rootView.findViewById(R.id.adFBBViewContainer);
        AdView mAdMobBannerView = (AdView) rootView.findViewById(R.id.adMobBView);
        // Both the AdMob view and the relative layout are handed over; which of them gets filled
        // is decided inside AdHelper.
        adManager.loadBanner(mAdMobBannerView, fbContainerBerner);

    }

    private void setupSettingsMenu(View rootView){

        final TextView title = (TextView) rootView.findViewById(R.id.txt_title);
        final ImageView callMenu = (ImageView) rootView.findViewById(R.id.btn_settings);

        // A fresh PopupMenu is built on every tap, so no menu state carries over between clicks.
        callMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Wrapping the context applies R.style.PopupMenu to the popup, so its look comes
                // from that style rather than from the fragment's theme.
                ContextThemeWrapper ctw = new ContextThemeWrapper( getContext(), R.style.PopupMenu);
                PopupMenu popup = new PopupMenu(ctw , v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.sort_all_video, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each menu id maps to the index that SortedVideosFragment switches on,
                        // and the same index is saved to the preference right after the swap. For
                        // example, date_added_new gives index 2, which sorts by DATE_ADDED DESC.
                        switch (item.getItemId()){
                            case R.id.name_asce:
                                replaceMainLayout(SortedVideosFragment.newInstance(0));
                                Utils.savePreferenceInt(getActivity(),"SPINNER_POSITION_SORT", 0);
                                break;
                            case R.id.name_dece:
                                replaceMainLayout(SortedVideosFragment.newInstance(1));
                                Utils.savePreferenceInt(getActivity(),"SPINNER_POSITION_SORT", 1);
                                break;

                            case R.id.date_added_new:
                                replaceMainLayout(SortedVideosFragment.newInstance(2));

                                Utils.savePreferenceInt(getActivity(),"SPINNER_POSITION_SORT", 2);
                                break;
                            case R.id.date_added_old:
                                replaceMainLayout(SortedVideosFragment.newInstance(3));

                                Utils.savePreferenceInt(getActivity(),"SPINNER_POSITION_SORT", 3);
                                break;
                            case R.id.duration_short:
                                replaceMainLayout(SortedVideosFragment.newInstance(4));

                                Utils.savePreferenceInt(getActivity(),"SPINNER_POSITION_SORT", 4);
                                break;
                            case R.id.duration_long:
                                replaceMainLayout(SortedVideosFragment.newInstance(5));

                                Utils.savePreferenceInt(getActivity(),"SPINNER_POSITION_SORT", 5);
                                break;
                            case R.id.size_small:
                                replaceMainLayout(SortedVideosFragment.newInstance(6));

                                Utils.savePreferenceInt(getActivity(),"SPINNER_POSITION_SORT", 6);
                                break;
                            case R.id.size_large:
                                replaceMainLayout(SortedVideosFragment.newInstance(7));
                                Utils.savePreferenceInt(getActivity(),"SPINNER_POSITION_SORT", 7);
                                break;
                        }
                        // Returns false for every item, so the click is never reported as
                        // consumed.
                        return false;
                    }
                });
                popup.show();
            }
        });



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_all_videos, container, false);
        setupAds(rootView);
        setupSettingsMenu(rootView);
        // Every time the view is created, the list starts at order 0 (title ascending) and the
        // preference is reset to 0, so an earlier sort choice is not restored here.
        replaceMainLayout(SortedVideosFragment.newInstance(0));
        Utils.savePreferenceInt(getActivity(),"SPINNER_POSITION_SORT", 0);

        return rootView;
    }

    @Override
    protected void replaceContainer(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager()
                    .beginTransaction();
            ft.replace(R.id.mainLayout, fragment);
            ft.commit();
        }
    }
}
