package com.google.firebase.crashlytics;

/**
 * Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics: nothing is recorded or sent.
 */
public class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) instance = new FirebaseCrashlytics();
        return instance;
    }

    public void setUserId(String userId) {
    }

    /**
     * Ignored in this stub; Crashlytics keeps this setting across app runs.
     */
    public void setCrashlyticsCollectionEnabled(boolean enabled) {
    }
}
