package com.google.firebase.database;

/**
 * Stand-in for the Realtime Database ValueEventListener. onCancelled is never called by the in-memory
 * stand-in.
 */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
