package com.google.firebase.database;

/**
 * Stand-in for the Realtime Database ChildEventListener. Children keep key order here, so
 * onChildMoved is never called; the String is the key of the child before it, or null.
 */
public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
