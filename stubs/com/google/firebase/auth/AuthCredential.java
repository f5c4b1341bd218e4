package com.google.firebase.auth;

/** Stand-in for com.google.firebase.auth.AuthCredential: a provider's token for {@link FirebaseAuth}. */
public class AuthCredential {
    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
