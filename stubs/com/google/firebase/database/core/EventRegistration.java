// Stand-in for Firebase Realtime Database (not served): one listener attached to a query; the
// backend keeps the view it last reported and raises events when the view changes.
package com.google.firebase.database.core;

import com.google.firebase.database.DatabaseReference;

public abstract class EventRegistration {
    public final QuerySpec spec;
    /** View last reported; set by the backend. */
    Object lastView;
    /** Removed after its first event (addListenerForSingleValueEvent). */
    boolean once;

    protected EventRegistration(QuerySpec spec) {
        this.spec = spec;
    }

    public abstract boolean isFor(Object listener);

    /** Called on the main thread with the previous and the new view (first call: previous null). */
    public abstract void raise(DatabaseReference ref, Object oldView, Object newView, boolean first);
}
