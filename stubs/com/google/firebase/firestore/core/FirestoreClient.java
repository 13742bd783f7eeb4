// Stand-in for Firebase Firestore (not served): the one in-memory backend of the process. It holds
// every document (path -> fields) and every snapshot listener; each write raises the listeners
// whose document or collection changed, posted to the main looper and then run on the listener's
// executor.
package com.google.firebase.firestore.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.Executor;

import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.model.Document;
import com.google.firebase.firestore.model.mutation.Mutation;

public final class FirestoreClient {
    /**
     * Documents live only in this map, in process memory, and are lost with it, unlike Firestore,
     * which keeps them on its servers and in a local cache.
     */
    private final Map<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<Listen> listens = new ArrayList<>();
    private Handler mainHandler;

    /** Applies the mutations in order; a failed one stops the rest. */
    public Task<Void> write(List<? extends Mutation> mutations) {
        try {
            synchronized (this) {
                // A mutation that fails leaves the earlier ones of the batch applied, and the
                // finally block still raises listeners for them, unlike Firestore, where a batch
                // writes all or none.
                for (Mutation mutation : mutations) {
                    mutation.apply(documents);
                }
            }
        } catch (FirebaseFirestoreException e) {
            return Tasks.forException(e);
        } finally {
            raiseChanged();
        }
        return Tasks.forResult(null);
    }

    /** Listens to one document, or to the documents of one collection, until removed. */
    public ListenerRegistration listen(String path, boolean document, Executor executor, Activity activity, EventListener listener) {
        Listen listen = new Listen(path, document, executor, listener);
        synchronized (this) {
            listens.add(listen);
            post(listen, listen.next());
        }
        if (activity != null) {
            // Scoped to the activity: removed when it stops.
            Application app = activity.getApplication();
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityStopped(Activity stopped) {
                    if (stopped == activity) {
                        listen.remove();
                        app.unregisterActivityLifecycleCallbacks(this);
                    }
                }
                @Override public void onActivityCreated(Activity created, Bundle savedInstanceState) { }
                @Override public void onActivityStarted(Activity started) { }
                @Override public void onActivityResumed(Activity resumed) { }
                @Override public void onActivityPaused(Activity paused) { }
                @Override public void onActivitySaveInstanceState(Activity saved, Bundle outState) { }
                @Override public void onActivityDestroyed(Activity destroyed) { }
            });
        }
        return listen;
    }

    private void raiseChanged() {
        synchronized (this) {
            for (Listen listen : listens) {
                Object event = listen.next();
                if (event != null) {
                    post(listen, event);
                }
            }
        }
    }

    private void post(Listen listen, Object event) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(() -> listen.executor.execute(() -> {
            if (listen.active) {
                listen.listener.onEvent(event, null);
            }
        }));
    }

    private final class Listen implements ListenerRegistration {
        final String path;
        final boolean document;
        final Executor executor;
        final EventListener listener;
        volatile boolean active = true;
        boolean first = true;
        Map<String, Object> lastDocument;
        Map<String, Map<String, Object>> lastDocuments = new LinkedHashMap<>();

        Listen(String path, boolean document, Executor executor, EventListener listener) {
            this.path = path;
            this.document = document;
            this.executor = executor;
            this.listener = listener;
        }

        @Override
        public void remove() {
            active = false;
            synchronized (FirestoreClient.this) {
                listens.remove(this);
            }
        }

        /** The event for the current data, or null when nothing this listener sees changed. */
        Object next() {
            if (document) {
                Map<String, Object> data = documents.get(path);
                if (!first && Objects.equals(data, lastDocument)) {
                    return null;
                }
                first = false;
                lastDocument = data == null ? null : new LinkedHashMap<>(data);
                return new DocumentSnapshot(path, lastDocument);
            }
            Map<String, Map<String, Object>> now = new LinkedHashMap<>();
            for (Map.Entry<String, Map<String, Object>> e : documents.entrySet()) {
                String key = e.getKey();
                if (key.startsWith(path + "/") && key.indexOf('/', path.length() + 1) < 0) {
                    now.put(key, new LinkedHashMap<>(e.getValue()));
                }
            }
            if (!first && now.equals(lastDocuments)) {
                return null;
            }
            first = false;
            List<DocumentChange> changes = new ArrayList<>();
            for (Map.Entry<String, Map<String, Object>> e : lastDocuments.entrySet()) {
                if (!now.containsKey(e.getKey())) {
                    changes.add(new DocumentChange(DocumentChange.Type.REMOVED, new DocumentSnapshot(e.getKey(), e.getValue())));
                }
            }
            List<Document> docs = new ArrayList<>();
            for (Map.Entry<String, Map<String, Object>> e : now.entrySet()) {
                Map<String, Object> before = lastDocuments.get(e.getKey());
                if (before == null) {
                    changes.add(new DocumentChange(DocumentChange.Type.ADDED, new DocumentSnapshot(e.getKey(), e.getValue())));
                } else if (!before.equals(e.getValue())) {
                    changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, new DocumentSnapshot(e.getKey(), e.getValue())));
                }
                docs.add(new Document(e.getKey(), e.getValue()));
            }
            lastDocuments = now;
            return new QuerySnapshot(new ViewSnapshot(docs), changes);
        }
    }
}
