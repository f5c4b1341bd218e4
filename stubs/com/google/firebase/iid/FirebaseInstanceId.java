package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId: i is getInstance and n getToken under their
 * decompiled names; the token is made once for this run of the app.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId i() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    public String n() {
        return token;
    }
}
