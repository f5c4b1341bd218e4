package setup;

import android.app.Activity;

public class ActivityInitializer {

    /**
     * The set-up StartServer runs at the same point of its onCreate.
     */
    public static void initialize(Activity activity) {
        t9.a_2.a(activity);
    }
}
