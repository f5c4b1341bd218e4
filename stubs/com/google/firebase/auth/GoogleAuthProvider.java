package com.google.firebase.auth;

/** Stand-in for com.google.firebase.auth.GoogleAuthProvider: wraps a Google ID token as a credential. */
public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken);
    }
}
