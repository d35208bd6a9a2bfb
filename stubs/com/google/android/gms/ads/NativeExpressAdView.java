package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad service's NativeExpressAdView, which is not rebuilt here: a view that loads no ad and
 * takes no room, so the screen around it stays usable.
 */
public class NativeExpressAdView extends FrameLayout {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd() {
        // Unlike the real loadAd(AdRequest), this fetches nothing.
        setVisibility(GONE);
    }
}
