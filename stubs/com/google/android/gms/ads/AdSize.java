package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for AdMob's AdSize (the anchored adaptive banner size for a width in dp). */
public class AdSize {

    private final int width;

    private AdSize(int width) {
        this.width = width;
    }

    /** The anchored adaptive banner size for the given width. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width);
    }
}
