package firebase;

import com.google.firebase.database.DataSnapshot;

/**
 * Stand-in for the Realtime Database ChildEventListener, as the app's callers name it: c is
 * onChildAdded, b onChildChanged, d onChildMoved (children keep key order here, so never called);
 * the String is the key of the child before it, or null.
 */
public interface ChildEventListener {
    void c(DataSnapshot snapshot, String previousChildName);

    void b(DataSnapshot snapshot, String previousChildName);

    void d(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
