package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for com.google.firebase.database.DatabaseReference: a place in a {@link Tree}.
 */
public class DatabaseReference extends Query {

    /** Told when a write is done; the error is always null here. */
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(Tree tree, String path) {
        super(tree, path, null, null);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(tree, Tree.join(path, pathString));
    }

    /** A new child under a unique, time-ordered key. */
    public DatabaseReference push() {
        return child(Tree.pushKey());
    }

    public String getKey() {
        return Tree.key(path);
    }

    public Task<Void> setValue(Object value) {
        return tree.write(Collections.singletonMap(path, value));
    }

    public void setValue(Object value, CompletionListener listener) {
        setValue(value).addOnCompleteListener(task -> listener.onComplete(null, this));
    }

    /** Writes each value at its path relative to this place. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String, Object> writes = new HashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) writes.put(Tree.join(path, e.getKey()), e.getValue());
        return tree.write(writes);
    }
}
