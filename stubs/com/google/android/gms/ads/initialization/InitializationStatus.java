package com.google.android.gms.ads.initialization;

/** Stand-in for AdMob's InitializationStatus: no ad adapters are started here, so it holds nothing. */
public class InitializationStatus {
}
