package f7;

import com.google.firebase.database.DataSnapshot;

/**
 * Stand-in for the Realtime Database value listener under its decompiled name: b is onDataChange,
 * a is onCancelled (never called by the in-memory stand-in).
 */
public interface i_2 {
    void a(b_2 error);

    void b(DataSnapshot snapshot);
}
