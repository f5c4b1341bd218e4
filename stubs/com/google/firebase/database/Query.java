package com.google.firebase.database;

import firebase.ChildEventListener;
import firebase.ValueEventListener;

/**
 * Stand-in for com.google.firebase.database.Query: a path in a {@link Tree}, optionally filtered by
 * orderByChild (o) and equalTo (j). c is addListenerForSingleValueEvent, d addValueEventListener,
 * a addChildEventListener; removeEventListener keeps its name.
 */
public class Query {
    final Tree tree;
    final String path;
    final String orderBy;
    final Object equalTo;

    Query(Tree tree, String path, String orderBy, Object equalTo) {
        this.tree = tree;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query o(String child) {
        return new Query(tree, path, child, equalTo);
    }

    public Query j(String value) {
        return new Query(tree, path, orderBy, value);
    }

    public void c(f7.i_2 listener) {
        tree.once(this, listener);
    }

    public f7.i_2 d(f7.i_2 listener) {
        tree.listen(this, listener);
        return listener;
    }

    public ValueEventListener d(ValueEventListener listener) {
        tree.listen(this, listener);
        return listener;
    }

    public ChildEventListener a(ChildEventListener listener) {
        tree.listen(this, listener);
        return listener;
    }

    /** Stops a listener added at this path and filter, as the real removeEventListener does. */
    public void removeEventListener(f7.i_2 listener) {
        tree.unlisten(this, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        tree.unlisten(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        tree.unlisten(this, listener);
    }
}
