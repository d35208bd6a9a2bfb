package com.a.a;

import java.util.ArrayList;

/**
 * Stand-in for the cross-promotion ad SDK's list of home screen ads.
 */
public class c {
    private final ArrayList<d> ads;

    public c(ArrayList<d> ads) {
        this.ads = ads;
    }

    public ArrayList<d> a() {
        return ads;
    }
}
