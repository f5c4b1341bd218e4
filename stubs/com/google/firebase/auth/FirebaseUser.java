package com.google.firebase.auth;

/**
 * Stand-in for com.google.firebase.auth.FirebaseUser: an account of the in-memory {@link FirebaseAuth}.
 * n0 is getUid under its decompiled name.
 */
public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String n0() {
        return getUid();
    }
}
