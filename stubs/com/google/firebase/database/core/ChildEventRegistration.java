// Stand-in for Firebase Realtime Database (not served): ChildEventRegistration, a child listener
// attached to a query; it reports children added, changed and removed between two views.
package com.google.firebase.database.core;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.snapshot.Node;

/**
 * Compares the old and new views key by key and reports removed, added and changed children;
 * unlike Firebase, which reports a child whose position changed through onChildMoved, this stub
 * never calls onChildMoved.
 */
public final class ChildEventRegistration extends EventRegistration {
    private final ChildEventListener listener;

    public ChildEventRegistration(ChildEventListener listener, QuerySpec spec) {
        super(spec);
        this.listener = listener;
    }

    @Override
    public boolean isFor(Object other) {
        return listener == other;
    }

    @Override
    public void raise(DatabaseReference ref, Object oldView, Object newView, boolean first) {
        Map<String, Object> before = children(oldView);
        Map<String, Object> after = children(newView);
        for (Map.Entry<String, Object> e : before.entrySet()) {
            if (!after.containsKey(e.getKey())) {
                listener.onChildRemoved(snapshot(ref, e));
            }
        }
        String previous = null;
        for (Map.Entry<String, Object> e : after.entrySet()) {
            if (!before.containsKey(e.getKey())) {
                listener.onChildAdded(snapshot(ref, e), previous);
            } else if (!Objects.equals(before.get(e.getKey()), e.getValue())) {
                listener.onChildChanged(snapshot(ref, e), previous);
            }
            previous = e.getKey();
        }
    }

    private static Map<String, Object> children(Object view) {
        return view instanceof Map ? (Map<String, Object>) view : Collections.emptyMap();
    }

    private static DataSnapshot snapshot(DatabaseReference ref, Map.Entry<String, Object> e) {
        return new DataSnapshot(ref.child(e.getKey()), new Node(e.getValue()));
    }
}
