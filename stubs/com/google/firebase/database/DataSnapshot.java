package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for com.google.firebase.database.DataSnapshot: a fixed copy of the data at one place. Whole
 * numbers come back as Long.
 */
public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    /** The data as {@code type}: plain objects are filled by their field names. */
    public <T> T getValue(Class<T> type) {
        return Tree.toClass(value, type);
    }

    /** The data as String, Long, Double, Boolean or Map, or null. */
    public Object getValue() {
        return Tree.copy(value);
    }

    public String getKey() {
        return key;
    }

    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                children.add(new DataSnapshot(e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    public DataSnapshot child(String path) {
        String childKey = Tree.key(path);
        return new DataSnapshot(childKey == null ? key : childKey, Tree.at(value, path));
    }
}
