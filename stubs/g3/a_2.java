package g3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AdMob's InterstitialAd. No ad is served here: every load reports a load error to its
 * callback, on the main looper, so the calling code goes on without an ad.
 */
public abstract class a_2 {

    /** InterstitialAd.load */
    public static void a(Context context, String adUnitId, x2.e_2 request, b_2 callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.a(new x2.k_2("No ad to show.")));
    }

    /** setFullScreenContentCallback */
    public abstract void b(x2.j_2 callback);

    /** show */
    public abstract void d(Activity activity);
}
