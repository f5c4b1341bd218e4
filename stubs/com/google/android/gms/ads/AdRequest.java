package com.google.android.gms.ads;

/** Stand-in for AdMob's AdRequest (with its Builder). No ad is requested from any service. */
public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
