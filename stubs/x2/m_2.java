package x2;

import android.content.Context;

/**
 * Stand-in for the AdMob SDK entry point (MobileAds). No ad service is reached here; initialising
 * only reports back to the listener.
 */
public class m_2 {

    /** MobileAds.initialize: reports an empty initialisation status. */
    public static void a(Context context, c3.c_2 listener) {
        listener.a(new c3.b_2());
    }
}
