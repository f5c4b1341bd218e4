package com.google.android.gms.ads;

/** Stand-in for AdMob's LoadAdError: the error an ad load reports. */
public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
