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
    protected final Repo repo;
    protected final Path path;
    private final QuerySpec spec;

    Query(Repo repo, Path path, QuerySpec spec) {
        this.repo = repo;
        this.path = path;
        this.spec = spec;
    }

    public Query orderByChild(String key) {
        return new Query(repo, path, new QuerySpec(path, key, spec.equalTo, spec.limitToFirst));
    }

    public Query equalTo(String value) {
        return new Query(repo, path, new QuerySpec(path, spec.orderByChild, value, spec.limitToFirst));
    }

    public Query limitToFirst(int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer!");
        }
        return new Query(repo, path, new QuerySpec(path, spec.orderByChild, spec.equalTo, limit));
    }

    /** One onDataChange with the current data, then detached. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        repo.addEventRegistration(new ValueEventRegistration(listener, spec), true);
    }

    public void removeEventListener(ValueEventListener listener) {
        repo.removeEventRegistration(path, listener);
    }

    /** onDataChange with the current data, then on every change. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        addEventRegistration(new ValueEventRegistration(listener, spec));
        return listener;
    }

    /** The children of the current data as added, then every change. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        addEventRegistration(new ChildEventRegistration(listener, spec));
        return listener;
    }

    /** Fires with the current data, then on every change. */
    private void addEventRegistration(EventRegistration registration) {
        repo.addEventRegistration(registration, false);
    }
}
