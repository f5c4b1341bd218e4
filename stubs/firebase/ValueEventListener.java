package firebase;

import com.google.firebase.database.DataSnapshot;

/**
 * Stand-in for the Realtime Database ValueEventListener, as the app's callers name it. onCancelled is
 * never called by the in-memory stand-in.
 */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
