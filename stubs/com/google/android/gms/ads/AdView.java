package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad service's AdView, which is not rebuilt here: a view that loads no ad and
 * takes no room, so the screen around it stays usable.
 */
public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd() {
        // Unlike the real loadAd(AdRequest), this fetches nothing.
        setVisibility(GONE);
    }
}
