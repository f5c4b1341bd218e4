package x2;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for AdMob's banner AdView. No ad is served here: the view stays empty (and so takes no
 * room); loading, pausing, resuming and destroying have nothing to act on.
 */
public class h_2 extends FrameLayout {

    private String adUnitId;
    private f_2 adSize;

    public h_2(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(f_2 adSize) {
        this.adSize = adSize;
    }

    /** loadAd: no ad is served. */
    public void b(e_2 request) {
    }

    /** destroy() */
    public void a() {
    }

    /** pause() */
    public void c() {
    }

    /** resume() */
    public void d() {
    }
}
