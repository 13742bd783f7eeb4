// Stand-in for Firebase Realtime Database (not served): Query, a location of the in-memory tree
// with an optional orderByChild / equalTo / limitToFirst.
package com.google.firebase.database;

import com.google.firebase.database.core.ChildEventRegistration;
import com.google.firebase.database.core.EventRegistration;
import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.QuerySpec;
import com.google.firebase.database.core.Repo;
import com.google.firebase.database.core.ValueEventRegistration;

public class Query {
    public final Repo a_4;
    public final Path b;
    private final QuerySpec spec;

    Query(Repo repo, Path path, QuerySpec spec) {
        this.a_4 = repo;
        this.b = path;
        this.spec = spec;
    }

    /** orderByChild */
    public Query f(String key) {
        return new Query(a_4, b, new QuerySpec(b, key, spec.equalTo, spec.limitToFirst));
    }

    /** equalTo */
    public Query c(String value) {
        return new Query(a_4, b, new QuerySpec(b, spec.orderByChild, value, spec.limitToFirst));
    }

    /** limitToFirst */
    public Query e(int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer!");
        }
        return new Query(a_4, b, new QuerySpec(b, spec.orderByChild, spec.equalTo, limit));
    }

    /** addListenerForSingleValueEvent: one onDataChange with the current data, then detached. */
    public void b(ValueEventListener listener) {
        a_4.addEventRegistration(new ValueEventRegistration(a_4, listener, spec), true);
    }

    /** removeEventListener */
    public void g(ValueEventListener listener) {
        a_4.removeEventRegistration(b, listener);
    }

    /** addValueEventListener: onDataChange with the current data, then on every change. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        addEventRegistration(new ValueEventRegistration(a_4, listener, spec));
        return listener;
    }

    /** addChildEventListener: the children of the current data as added, then every change. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        addEventRegistration(new ChildEventRegistration(a_4, listener, spec));
        return listener;
    }

    /** Fires with the current data, then on every change. */
    private void addEventRegistration(EventRegistration registration) {
        a_4.addEventRegistration(registration, false);
    }
}
