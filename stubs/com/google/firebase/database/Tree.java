package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase Realtime Database server: one in-memory JSON tree (Maps in key order holding
 * Strings, Longs, Doubles, Booleans; arrays stored as index-keyed maps, as the database does) for one
 * database URL, and the listeners registered on it. Writes apply at once; every listener call is posted to
 * the main looper. The system property {@code db.seed}, read once, names a JSON file copied into each new tree.
 */
final class Tree {
    private static final Gson GSON = new Gson();
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastPushRandom = new int[12];
    private static JsonElement seed;
    private static boolean seedRead;

    /** Keys that are 32-bit integers come first in numeric order, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = intKey(a), y = intKey(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };

    private final Map<String, Object> root = map();
    private final List<Registration> registrations = new ArrayList<>();

    private static final class Registration {
        final Query query;
        final Object listener;
        Object last;

        Registration(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    @SuppressWarnings("unchecked")
    Tree() {
        Object data = fromJson(seed());
        if (data instanceof Map) root.putAll((Map<String, Object>) data);
    }

    private static synchronized JsonElement seed() {
        if (!seedRead) {
            seedRead = true;
            String file = System.getProperty("db.seed");
            if (file != null) {
                try (Reader reader = Files.newBufferedReader(Paths.get(file))) {
                    seed = JsonParser.parseReader(reader);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return seed;
    }

    // ---- paths and values ----

    private static Integer intKey(String key) {
        try {
            int value = Integer.parseInt(key);
            return String.valueOf(value).equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static TreeMap<String, Object> map() {
        return new TreeMap<>(KEY_ORDER);
    }

    static List<String> segments(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) out.add(s);
        }
        return out;
    }

    static String join(String parent, String child) {
        List<String> all = segments(parent);
        all.addAll(segments(child));
        return String.join("/", all);
    }

    /** The last segment of a path, null for the root. */
    static String key(String path) {
        List<String> s = segments(path);
        return s.isEmpty() ? null : s.get(s.size() - 1);
    }

    /** The value below {@code node} at {@code path}, or null. */
    @SuppressWarnings("unchecked")
    static Object at(Object node, String path) {
        for (String k : segments(path)) {
            if (!(node instanceof Map)) return null;
            node = ((Map<String, Object>) node).get(k);
        }
        return node;
    }

    /** A deep copy, so a snapshot never sees later writes; an empty map is no value. */
    @SuppressWarnings("unchecked")
    static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        TreeMap<String, Object> out = map();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
            Object v = copy(e.getValue());
            if (v != null) out.put(e.getKey(), v);
        }
        return out.isEmpty() ? null : out;
    }

    /** A Java value (plain object, Map, String, number, Boolean) to the tree form, via gson. */
    static Object toTree(Object value) {
        return value == null ? null : fromJson(GSON.toJsonTree(value));
    }

    private static Object fromJson(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            TreeMap<String, Object> out = map();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                Object v = fromJson(entry.getValue());
                if (v != null) out.put(entry.getKey(), v);
            }
            return out.isEmpty() ? null : out;
        }
        if (e.isJsonArray()) {
            TreeMap<String, Object> out = map();
            for (int i = 0; i < e.getAsJsonArray().size(); i++) {
                Object v = fromJson(e.getAsJsonArray().get(i));
                if (v != null) out.put(String.valueOf(i), v);
            }
            return out.isEmpty() ? null : out;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        BigDecimal number = p.getAsBigDecimal();
        try {
            return number.longValueExact();
        } catch (ArithmeticException notWhole) {
            return number.doubleValue();
        }
    }

    /** A tree value back to a Java class: plain objects by field names, via gson. */
    static <T> T toClass(Object value, Class<T> type) {
        return value == null ? null : GSON.fromJson(GSON.toJsonTree(value), type);
    }

    /** A push key: 8 characters of time, 12 random ones, raised by one within the same millisecond. */
    static synchronized String pushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        if (now == lastPushTime) {
            int i = 11;
            while (i > 0 && lastPushRandom[i] == 63) lastPushRandom[i--] = 0;
            lastPushRandom[i]++;
        } else {
            lastPushTime = now;
            for (int i = 0; i < 12; i++) lastPushRandom[i] = RANDOM.nextInt(64);
        }
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(lastPushRandom[i]);
        return new String(key);
    }

    // ---- reads and writes ----

    /** The current value a query sees: the value at its path, filtered by orderByChild/equalTo. */
    @SuppressWarnings("unchecked")
    synchronized Object read(Query query) {
        Object value = copy(at(root, query.path));
        if (query.equalTo == null) return value;
        if (!(value instanceof Map)) return null;
        TreeMap<String, Object> out = map();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
            if (Objects.equals(at(e.getValue(), query.orderBy), query.equalTo)) out.put(e.getKey(), e.getValue());
        }
        return out.isEmpty() ? null : out;
    }

    /** Writes each (absolute path, Java value) pair, a null value removing the path; the Task is done. */
    @SuppressWarnings("unchecked")
    synchronized Task<Void> write(Map<String, Object> updates) {
        for (Map.Entry<String, Object> update : updates.entrySet()) {
            List<String> path = segments(update.getKey());
            Object value = toTree(update.getValue());
            if (path.isEmpty()) {
                root.clear();
                if (value instanceof Map) root.putAll((Map<String, Object>) value);
                continue;
            }
            Map<String, Object> node = root;
            for (String k : path.subList(0, path.size() - 1)) {
                if (!(node.get(k) instanceof Map)) node.put(k, map());
                node = (Map<String, Object>) node.get(k);
            }
            if (value == null) node.remove(path.get(path.size() - 1));
            else node.put(path.get(path.size() - 1), value);
        }
        prune(root);
        for (Registration r : registrations) {
            Object now = read(r.query);
            if (!Objects.equals(now, r.last)) {
                deliver(r, r.last, now);
                r.last = now;
            }
        }
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        done.setResult(null);
        return done.getTask();
    }

    /** Removes empty maps left by removals; true when {@code node} itself is empty. */
    @SuppressWarnings("unchecked")
    private static boolean prune(Map<String, Object> node) {
        node.values().removeIf(v -> v instanceof Map && prune((Map<String, Object>) v));
        return node.isEmpty();
    }

    // ---- listeners ----

    /** A value or child listener: called at once with the current data, then on every change it sees. */
    synchronized void listen(Query query, Object listener) {
        Registration r = new Registration(query, listener);
        r.last = read(query);
        registrations.add(r);
        deliver(r, null, r.last);
    }

    /** Removes one registration of the listener at the query's path and filter. */
    synchronized void unlisten(Query query, Object listener) {
        for (Registration r : registrations) {
            if (r.listener == listener && r.query.path.equals(query.path) && Objects.equals(r.query.orderBy, query.orderBy)
                    && Objects.equals(r.query.equalTo, query.equalTo)) {
                registrations.remove(r);
                return;
            }
        }
    }

    /** A single-value listener: called once with the current data. */
    void once(Query query, Object listener) {
        DataSnapshot snapshot = new DataSnapshot(key(query.path), read(query));
        post(() -> value(listener, snapshot));
    }

    @SuppressWarnings("unchecked")
    private static void deliver(Registration r, Object before, Object now) {
        if (!(r.listener instanceof ChildEventListener)) {
            DataSnapshot snapshot = new DataSnapshot(key(r.query.path), now);
            post(() -> value(r.listener, snapshot));
            return;
        }
        ChildEventListener l = (ChildEventListener) r.listener;
        Map<String, Object> old = before instanceof Map ? (Map<String, Object>) before : map();
        Map<String, Object> current = now instanceof Map ? (Map<String, Object>) now : map();
        String previous = null;
        for (Map.Entry<String, Object> e : current.entrySet()) {
            DataSnapshot child = new DataSnapshot(e.getKey(), e.getValue());
            String previousKey = previous;
            if (!old.containsKey(e.getKey())) post(() -> l.onChildAdded(child, previousKey));
            else if (!old.get(e.getKey()).equals(e.getValue())) post(() -> l.onChildChanged(child, previousKey));
            previous = e.getKey();
        }
        for (Map.Entry<String, Object> e : old.entrySet()) {
            if (!current.containsKey(e.getKey())) {
                DataSnapshot child = new DataSnapshot(e.getKey(), e.getValue());
                post(() -> l.onChildRemoved(child));
            }
        }
    }

    private static void value(Object listener, DataSnapshot snapshot) {
        ((ValueEventListener) listener).onDataChange(snapshot);
    }

    static void post(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }
}
