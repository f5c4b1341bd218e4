package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

class AssetRequestHandler extends RequestHandler {

    // length of "file:///android_asset/"
    private static final int ASSET_PREFIX_LENGTH = 22;
    private AssetManager assetManager;
    private final Object lock = new Object();
    private final Context context;

    AssetRequestHandler(Context context) {
        this.context = context;
    }

    static String getFilePath(Request data) {
        // Strips the fixed prefix, assuming the URI starts with exactly that text.
        return data.uri.toString().substring(ASSET_PREFIX_LENGTH);
    }

    @Override
    public boolean canHandleRequest(Request data) {
        Uri uri = data.uri;
        return "file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty()
                && "android_asset".equals(uri.getPathSegments().get(0));
    }

    @Override
    public Result load(Request data, int networkPolicy) throws IOException {
        // Fetches the AssetManager lazily, and only once, under lock.
        if (assetManager == null) {
            synchronized (lock) {
                if (assetManager == null) {
                    assetManager = context.getAssets();
                }
            }
        }
        String filePath = getFilePath(data);
        // Opening a missing asset throws IOException, which load passes on to its caller.
        InputStream is = assetManager.open(filePath);

        okio.Source source = okio.Okio.source(is);
        return new Result(source, Picasso.LoadedFrom.DISK);
    }
}
