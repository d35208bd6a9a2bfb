package com.a.b;

import android.content.Context;

import com.a.a.c;
import com.a.a.e;

import java.util.ArrayList;

/**
 * Stand-in for the cross-promotion ad SDK's loader. Its server isn't here, so its loads bring no
 * ads and its callback is never called by it; a test may call the callback itself.
 */
public class b {

    public interface a_2 {
        void a(boolean ismarket);

        void a(String status, c adslist, String error);

        void a(String status, ArrayList<com.a.a.b> appBanneList);

        void a(String status, ArrayList<e> appList, String error);

        void b(String status, ArrayList<com.a.a.a_2> offerslist);

        void a(String error);

        void b(String error);
    }

    public final a_2 callback;

    public b(Context context, a_2 callback) {
        this.callback = callback;
    }

    public void a(String appId) {
    }

    public void b(String appId) {
    }

    public void c(String appId) {
    }

    public void d(String groupId) {
    }

    public void a(String appId, String adId, String place) {
    }
}
