package com.google.firebase.auth;

/**
 * Stand-in for com.google.firebase.auth.FirebaseUser: an account of the in-memory {@link FirebaseAuth}.
 */
public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
