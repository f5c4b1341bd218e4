package com.google.android.gms.auth.api.signin;

/** Stand-in for Google sign-in's GoogleSignInAccount: the signed-in account's email, id and ID token. */
public class GoogleSignInAccount {

    private final String email;
    private final String id;
    private final String idToken;

    public GoogleSignInAccount(String email, String id, String idToken) {
        this.email = email;
        this.id = id;
        this.idToken = idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }
}
