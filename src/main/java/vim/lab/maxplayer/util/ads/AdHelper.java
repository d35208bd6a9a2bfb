/*
 * Loads ads into the views a screen hands over and passes tab choices on to the screen's listener.
 * setAdViews must be called before startAds, because startAds loads into the native view stored
 * there.
 */
package vim.lab.maxplayer.util.ads;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * Loads the banner and native ads into the views a screen hands over, and opens a home screen tab
 * through the listener.
 */
public class AdHelper {

    /**
     * On the home screen, tabs 0 to 3 are all videos, folders, last watched and favourites, as
     * HomeTest checks.
     */
    public interface TabListener {
        void onTabSelected(int tab);
    }

    private final TabListener tabListener;
    private NativeExpressAdView nativeAdView;

    public AdHelper(Activity activity, TabListener tabListener) {
        this.tabListener = tabListener;
    }

    public void setAdViews(NativeExpressAdView nativeAdView, LinearLayout additionalAdContainer) {
        this.nativeAdView = nativeAdView;
    }

    public void startAds() {
        nativeAdView.loadAd();
    }

    public void loadBanner(AdView adView, RelativeLayout container) {
        adView.loadAd();
    }

    /**
     * With a null listener this does nothing; otherwise the tab number is passed on unchanged.
     */
    public void showAdForTab(int tab) {
        if (tabListener != null) {
            tabListener.onTabSelected(tab);
        }
    }
}
