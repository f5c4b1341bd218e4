package com.google.firebase.database;

/**
 * Stand-in for com.google.firebase.database.FirebaseDatabase: one in-memory tree (see {@link Tree}), kept for
 * the life of the process. The code's database URLs are placeholders for the app's one database, so every
 * URL reaches the same tree.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final Tree tree = new Tree();

    public static synchronized FirebaseDatabase getInstance(String url) {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    /** The app's default database. */
    public static FirebaseDatabase getInstance() {
        return getInstance("");
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(tree, "");
    }
}
