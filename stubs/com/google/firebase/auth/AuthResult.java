package com.google.firebase.auth;

/**
 * Stand-in for com.google.firebase.auth.AuthResult: the result of a sign-in or sign-up.
 */
public class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
