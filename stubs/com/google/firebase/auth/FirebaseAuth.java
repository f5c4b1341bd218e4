package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Stand-in for com.google.firebase.auth.FirebaseAuth (email and password accounts, provider
 * credentials): the accounts live in memory for the life of the process, no mail is sent.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    /** Makes the account and signs it in; fails when the email already has one. */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (users.containsKey(email)) return failed("The email address is already in use by another account.");
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", "").substring(0, 28));
        users.put(email, user);
        passwords.put(email, password);
        currentUser = user;
        return done(new AuthResult(user));
    }

    /** Signs in; fails on an unknown email or a wrong password. */
    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!users.containsKey(email)) return failed("There is no user record corresponding to this identifier.");
        if (!Objects.equals(passwords.get(email), password)) return failed("The password is invalid.");
        currentUser = users.get(email);
        return done(new AuthResult(currentUser));
    }

    /**
     * Signs in with a provider's credential; the first sign-in with a token makes its account. No
     * provider checks tokens here, so a credential without one fails.
     */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.token == null) return failed("The supplied auth credential is malformed.");
        String key = credential.provider + ":" + credential.token;
        if (!users.containsKey(key)) users.put(key, new FirebaseUser(UUID.randomUUID().toString().replace("-", "").substring(0, 28)));
        currentUser = users.get(key);
        return done(new AuthResult(currentUser));
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** Fails for an unknown email; otherwise done (no mail leaves this stand-in). */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (!users.containsKey(email)) return failed("There is no user record corresponding to this identifier.");
        return done(null);
    }

    private static <T> Task<T> done(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    private static <T> Task<T> failed(String message) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setException(new FirebaseException(message));
        return source.getTask();
    }
}
