package t9;

import android.content.Context;

/**
 * Stand-in for an outside SDK's start-up call (StartServer.onCreate). Nothing in the app depends on
 * it and no such SDK is served, so it does nothing here.
 */
public class a_2 {

    public static void a(Context context) {
    }
}
