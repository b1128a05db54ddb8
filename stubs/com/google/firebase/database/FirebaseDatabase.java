// Stand-in for Firebase Realtime Database's FirebaseDatabase, written for this app (see README).
// Holds an in-memory tree (TreeMap<String,Object> nodes with String/Long/Double/Boolean leaves)
// and the value listeners; events are posted to the main looper.
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private static long lastPushId;

    private final Application application;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Query> listenerQueries = new ArrayList<>();
    private final List<ValueEventListener> listeners = new ArrayList<>();
    private Object root;

    private FirebaseDatabase(Application application) {
        this.application = application;
    }

    // One database per running Application, so each Robolectric test starts empty.
    public static synchronized FirebaseDatabase getInstance() {
        Application current = ActivityThread.currentApplication();
        if (instance == null || instance.application != current) {
            instance = new FirebaseDatabase(current);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized void listen(Query query, ValueEventListener listener, boolean keep) {
        if (keep) {
            listenerQueries.add(query);
            listeners.add(listener);
        }
        post(query, listener, keep);
    }

    synchronized void unlisten(ValueEventListener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i) == listener) {
                listeners.remove(i);
                listenerQueries.remove(i);
            }
        }
    }

    private synchronized boolean listening(ValueEventListener listener) {
        return listeners.contains(listener);
    }

    /**
     * Every listener whose path overlaps the written one is sent a fresh snapshot, even when the
     * stored value did not change; Firebase raises value events only when the data at the listened
     * location actually changes.
     */
    synchronized void write(String path, Object value) {
        root = put(root, split(path), 0, value);
        for (int i = 0; i < listeners.size(); i++) {
            String other = listenerQueries.get(i).path;
            if (other.isEmpty() || path.isEmpty() || other.equals(path)
                    || other.startsWith(path + "/") || path.startsWith(other + "/")) {
                post(listenerQueries.get(i), listeners.get(i), true);
            }
        }
    }

    // Returns a deep copy of the node at path, or null when it does not exist.
    synchronized Object read(String path) {
        Object node = root;
        for (String key : split(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return copy(node);
    }

    // The snapshot is taken now; the listener gets it later on the main thread, unless it was
    // removed in between.
    private void post(Query query, final ValueEventListener listener, final boolean kept) {
        final DataSnapshot snapshot = query.snapshot();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!kept || listening(listener)) {
                    listener.onDataChange(snapshot);
                }
            }
        });
    }

    // Sets value (null = remove) below node; returns the new node, null when it became empty.
    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] keys, int index, Object value) {
        if (index == keys.length) {
            return value;
        }
        if (!(node instanceof TreeMap) && value == null) {
            return node;
        }
        TreeMap<String, Object> map = node instanceof TreeMap
                ? (TreeMap<String, Object>) node : new TreeMap<String, Object>();
        Object child = put(map.get(keys[index]), keys, index + 1, value);
        if (child == null) {
            map.remove(keys[index]);
        } else {
            map.put(keys[index], child);
        }
        return map.isEmpty() ? null : map;
    }

    static String[] split(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    static String join(String path, String child) {
        StringBuilder sb = new StringBuilder(path);
        for (String key : child.split("/")) {
            if (!key.isEmpty()) {
                sb.append(sb.length() == 0 ? "" : "/").append(key);
            }
        }
        return sb.toString();
    }

    // "-" + 16 hex digits of a strictly increasing counter seeded from the clock.
    static synchronized String nextPushId() {
        lastPushId = Math.max(lastPushId + 1, System.currentTimeMillis());
        return String.format(Locale.ROOT, "-%016x", lastPushId);
    }

    // Bean property name: "UID" -> "uid", "Edithteme" -> "edithteme".
    static String propertyName(String rest) {
        int i = 0;
        while (i < rest.length() && Character.isUpperCase(rest.charAt(i))) {
            i++;
        }
        return rest.substring(0, i).toLowerCase(Locale.ROOT) + rest.substring(i);
    }

    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> map = new TreeMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            map.put((String) e.getKey(), copy(e.getValue()));
        }
        return map;
    }

    // Converts a value passed to setValue into the stored form; null means "nothing".
    static Object toStore(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Long || value instanceof Integer || value instanceof Short
                || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        TreeMap<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = toStore(e.getValue());
                if (child != null) {
                    map.put(String.valueOf(e.getKey()), child);
                }
            }
        } else {
            for (Method m : value.getClass().getMethods()) {
                String name = m.getName();
                if (name.startsWith("get") && name.length() > 3 && !name.equals("getClass")
                        && m.getParameterTypes().length == 0 && !Modifier.isStatic(m.getModifiers())) {
                    Object child;
                    try {
                        child = toStore(m.invoke(value));
                    } catch (Exception e) {
                        throw new RuntimeException("Cannot read " + name + " of " + value.getClass(), e);
                    }
                    if (child != null) {
                        map.put(propertyName(name.substring(3)), child);
                    }
                }
            }
        }
        return map.isEmpty() ? null : map;
    }
}
