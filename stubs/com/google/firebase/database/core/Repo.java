// Stand-in for Firebase Realtime Database (not served): the one in-memory backend of the process.
// It holds the whole tree and every attached listener; each write raises the events of the
// listeners whose view changed, posted to the main looper. Stand-in code (e.g. a REST endpoint)
// reaches the same tree through getInstance().
package com.google.firebase.database.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.snapshot.Node;

public final class Repo {
    /** Firebase key order: integer keys first, by value, then the others as strings. */
    public static final Comparator<String> KEY_ORDER = (a, b) -> {
        boolean aIsInteger = a.matches("-?[0-9]{1,9}");
        boolean bIsInteger = b.matches("-?[0-9]{1,9}");
        if (aIsInteger && bIsInteger) {
            return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
        }
        if (aIsInteger != bIsInteger) {
            return aIsInteger ? -1 : 1;
        }
        return a.compareTo(b);
    };

    private static final Repo INSTANCE = new Repo();

    private Object root;
    private final List<EventRegistration> registrations = new ArrayList<>();
    private Handler mainHandler;

    public static Repo getInstance() {
        return INSTANCE;
    }

    /** The server clock push ids are made from. */
    public long getServerTime() {
        return System.currentTimeMillis();
    }

    /** Plain copy of the data at path (null when nothing is there). */
    public synchronized Object getValue(Path path) {
        return new Node(copy(at(path))).getValue();
    }

    /** Replaces the data at path; value is already made of plain Java types (null removes). */
    public void setValue(Path path, Object value) {
        synchronized (this) {
            write(path, toTree(value));
        }
        raiseChanged();
    }

    /** Writes each entry (a child path relative to path) of values; null values remove. */
    public void updateChildren(Path path, Map<String, Object> values) {
        synchronized (this) {
            for (Map.Entry<String, Object> e : values.entrySet()) {
                write(path.child(e.getKey()), toTree(e.getValue()));
            }
        }
        raiseChanged();
    }

    public void addEventRegistration(EventRegistration registration, boolean once) {
        synchronized (this) {
            registration.once = once;
            registration.lastView = registration.spec.view(at(registration.spec.path));
            registrations.add(registration);
        }
        post(registration, null, registration.lastView, true);
    }

    public synchronized void removeEventRegistration(Path path, Object listener) {
        registrations.removeIf(r -> r.spec.path.equals(path) && r.isFor(listener));
    }

    private void raiseChanged() {
        List<Object[]> events = new ArrayList<>();
        synchronized (this) {
            for (EventRegistration r : registrations) {
                Object view = r.spec.view(at(r.spec.path));
                if (!Objects.equals(view, r.lastView)) {
                    events.add(new Object[]{r, r.lastView, view});
                    r.lastView = view;
                }
            }
        }
        for (Object[] e : events) {
            post((EventRegistration) e[0], e[1], e[2], false);
        }
    }

    private void post(EventRegistration r, Object oldView, Object newView, boolean first) {
        synchronized (this) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(() -> {
            synchronized (this) {
                if (!registrations.contains(r)) {
                    return;
                }
                if (r.once) {
                    registrations.remove(r);
                }
            }
            r.raise(new DatabaseReference(this, r.spec.path), oldView, newView, first);
        });
    }

    private Object at(Path path) {
        Object node = root;
        for (String key : path.segments()) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    private void write(Path path, Object value) {
        List<String> keys = path.segments();
        if (keys.isEmpty()) {
            root = value;
            return;
        }
        if (!(root instanceof Map)) {
            root = new TreeMap<String, Object>(KEY_ORDER);
        }
        List<Map<String, Object>> parents = new ArrayList<>();
        Map<String, Object> node = (Map<String, Object>) root;
        for (int i = 0; i < keys.size() - 1; i++) {
            parents.add(node);
            Object next = node.get(keys.get(i));
            if (!(next instanceof Map)) {
                if (value == null) {
                    return;
                }
                next = new TreeMap<String, Object>(KEY_ORDER);
                node.put(keys.get(i), next);
            }
            node = (Map<String, Object>) next;
        }
        String last = keys.get(keys.size() - 1);
        if (value == null) {
            node.remove(last);
        } else {
            node.put(last, value);
        }
        // A location without children no longer exists.
        for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
            parents.get(i).remove(keys.get(i));
            node = parents.get(i);
        }
        if (root instanceof Map && ((Map<?, ?>) root).isEmpty()) {
            root = null;
        }
    }

    /** Plain Java value to tree form: numbers as Long/Double, lists as index keys, no empty maps. */
    static Object toTree(Object value) {
        if (value instanceof Map || value instanceof Collection) {
            Map<String, Object> out = new TreeMap<>(KEY_ORDER);
            if (value instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    Object child = toTree(e.getValue());
                    if (child != null) {
                        out.put(String.valueOf(e.getKey()), child);
                    }
                }
            } else {
                int i = 0;
                for (Object item : (Collection<?>) value) {
                    Object child = toTree(item);
                    if (child != null) {
                        out.put(String.valueOf(i), child);
                    }
                    i++;
                }
            }
            return out.isEmpty() ? null : out;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Character) {
            return value.toString();
        }
        return value;
    }

    /** Deep copy of a tree value, keeping the order of its maps. */
    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> out = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
            out.put(e.getKey(), copy(e.getValue()));
        }
        return out;
    }
}
