// Stand-in for Firebase Realtime Database (not served): ValueEventRegistration, a value listener
// attached to a query.
package com.google.firebase.database.core;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.snapshot.Node;

public final class ValueEventRegistration extends EventRegistration {
    private final ValueEventListener listener;

    public ValueEventRegistration(ValueEventListener listener, QuerySpec spec) {
        super(spec);
        this.listener = listener;
    }

    @Override
    public boolean isFor(Object other) {
        return listener == other;
    }

    @Override
    public void raise(DatabaseReference ref, Object oldView, Object newView, boolean first) {
        listener.onDataChange(new DataSnapshot(ref, new Node(newView)));
    }
}
