package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google sign-in's Auth: the sign-in API token and the sign-in API.
 * There is no Google account on this device: the sign-in Intent reaches no Google service, and a
 * result Intent is a success only when it carries an account (string extras "email", "id" and
 * "idToken"); no Intent gives no result.
 */
public class Auth {

    public static final Object GOOGLE_SIGN_IN_API = new Object();

    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {

        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return null;
            }
            if (data.getStringExtra("email") == null) {
                return new GoogleSignInResult(null);
            }
            return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra("email"),
                    data.getStringExtra("id"), data.getStringExtra("idToken")));
        }
    }
}
