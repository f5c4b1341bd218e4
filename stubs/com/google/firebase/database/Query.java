package com.google.firebase.database;

/**
 * Stand-in for com.google.firebase.database.Query: a path in a {@link Tree}, optionally filtered by
 * orderByChild and equalTo.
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

    public Query orderByChild(String child) {
        return new Query(tree, path, child, equalTo);
    }

    public Query equalTo(String value) {
        return new Query(tree, path, orderBy, value);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        tree.once(this, listener);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        tree.listen(this, listener);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        tree.listen(this, listener);
        return listener;
    }

    /** Stops a listener added at this path and filter, as the real removeEventListener does. */
    public void removeEventListener(ValueEventListener listener) {
        tree.unlisten(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        tree.unlisten(this, listener);
    }
}
