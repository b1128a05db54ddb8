// Stand-in for Firebase Realtime Database's DataSnapshot, written for this app (see README).
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
            }
        }
        return children;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    // The raw value: a Map for a node, a String/Long/Double/Boolean leaf, or null.
    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) convert(value, valueType);
    }

    /**
     * Fills a bean only through public one-argument setters, and failures raise
     * IllegalStateException; Firebase's class mapper also fills public fields and throws
     * DatabaseException when it cannot convert.
     */
    private static Object convert(Object value, Class<?> type) {
        if (value == null) {
            return null;
        }
        if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        }
        if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return ((Number) value).floatValue();
        }
        if (type == boolean.class || type.isInstance(value)) {
            return type == Object.class ? FirebaseDatabase.copy(value) : value;
        }
        if (!(value instanceof Map)) {
            throw new IllegalStateException("Cannot convert " + value.getClass().getName()
                    + " to " + type.getName());
        }
        Map<?, ?> map = (Map<?, ?>) value;
        try {
            Object object = type.getConstructor().newInstance();
            for (Method m : type.getMethods()) {
                String name = m.getName();
                if (name.startsWith("set") && name.length() > 3 && m.getParameterTypes().length == 1) {
                    String key = FirebaseDatabase.propertyName(name.substring(3));
                    if (map.containsKey(key)) {
                        m.invoke(object, convert(map.get(key), m.getParameterTypes()[0]));
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot convert to " + type.getName(), e);
        }
    }
}
