package com.google.android.gms.auth.api.signin;

/** Stand-in for Google sign-in's GoogleSignInAccount: the signed-in account's email and id. */
public class GoogleSignInAccount {

    private final String email;
    private final String id;

    public GoogleSignInAccount(String email, String id) {
        this.email = email;
        this.id = id;
    }

    /** getEmail() */
    public String a0() {
        return email;
    }

    /** getId() */
    public String I() {
        return id;
    }
}
