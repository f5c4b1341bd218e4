package com.google.android.gms.auth.api.signin;

/** Stand-in for Google sign-in's GoogleSignInOptions (with its Builder). It carries no settings here. */
public class GoogleSignInOptions {

    /** DEFAULT_SIGN_IN */
    public static final GoogleSignInOptions D = new GoogleSignInOptions();

    public static class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestIdToken(String serverClientId) {
            return this;
        }

        /** requestEmail() */
        public Builder b() {
            return this;
        }

        /** build() */
        public GoogleSignInOptions a() {
            return new GoogleSignInOptions();
        }
    }
}
