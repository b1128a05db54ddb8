// Stand-in for Firebase Realtime Database's Query, written for this app (see README).
package com.google.firebase.database;

import java.util.Map;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase database;
    final String path;
    private final String orderKey;
    private final String equalValue;

    Query(FirebaseDatabase database, String path, String orderKey, String equalValue) {
        this.database = database;
        this.path = path;
        this.orderKey = orderKey;
        this.equalValue = equalValue;
    }

    /**
     * Without equalTo this filters and reorders nothing, so children stay in key order, whereas
     * Firebase orders them by the child's value; a nested child path is also looked up as one
     * literal key.
     */
    public Query orderByChild(String path) {
        return new Query(database, this.path, path, null);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderKey, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, false);
    }

    // After this, the listener gets no more events, not even those already on their way.
    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }

    DataSnapshot snapshot() {
        Object value = database.read(path);
        if (orderKey != null && equalValue != null && value instanceof Map) {
            TreeMap<String, Object> matches = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (e.getValue() instanceof Map
                        && equalValue.equals(((Map<?, ?>) e.getValue()).get(orderKey))) {
                    matches.put((String) e.getKey(), e.getValue());
                }
            }
            value = matches.isEmpty() ? null : matches;
        }
        return new DataSnapshot(new DatabaseReference(database, path), value);
    }
}
