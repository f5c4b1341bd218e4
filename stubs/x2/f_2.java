package x2;

import android.content.Context;

/** Stand-in for AdMob's AdSize (the anchored adaptive banner size for a width in dp). */
public class f_2 {

    private final int width;

    private f_2(int width) {
        this.width = width;
    }

    /** The anchored adaptive banner size for the given width. */
    public static f_2 a(Context context, int width) {
        return new f_2(width);
    }
}
