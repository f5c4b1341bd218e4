package util;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;

public class ActivityUtils {

    /**
     * Sets up analytics for the screen.
     */
    public static void registerForAnalytics(Activity activity) {
        FirebaseAnalytics.getInstance(activity);
    }
}
