package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

class b_2 extends v_2 {

    // length of "file:///android_asset/"
    private static final int d = 22;
    private AssetManager c;
    private final Object b = new Object();
    private final Context a;

    b_2(Context context) {
        this.a = context;
    }

    static String j(t_2 data) {
        // Strips the fixed prefix, assuming the URI starts with exactly that text.
        return data.d.toString().substring(d);
    }

    @Override
    public boolean c(t_2 data) {
        Uri uri = data.d;
        return "file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty()
                && "android_asset".equals(uri.getPathSegments().get(0));
    }

    @Override
    public v_2.a_2 f(t_2 data, int networkPolicy) throws IOException {
        // Fetches the AssetManager lazily, and only once, under lock b.
        if (c == null) {
            synchronized (b) {
                if (c == null) {
                    c = a.getAssets();
                }
            }
        }
        String filePath = j(data);
        InputStream is = c.open(filePath);

        lc.s_2 source = lc.l_2.k(is);
        return new v_2.a_2(source, q_2.e_2.DISK);
    }
}
