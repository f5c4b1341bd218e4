package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Stand-in for Google Play services' GoogleApiClient (with its Builder and OnConnectionFailedListener).
 * No Google service is reached here; the client only lets the sign-in code run.
 */
public class GoogleApiClient {

    public interface OnConnectionFailedListener {

        void o0(v3.b_2 connectionResult);
    }

    public static class Builder {

        public Builder(Context context) {
        }

        /** enableAutoManage(activity, listener) */
        public Builder h(Activity activity, OnConnectionFailedListener listener) {
            return this;
        }

        /** addApi(api, options) */
        public Builder b(Object api, GoogleSignInOptions options) {
            return this;
        }

        /** build() */
        public GoogleApiClient e() {
            return new GoogleApiClient();
        }
    }
}
