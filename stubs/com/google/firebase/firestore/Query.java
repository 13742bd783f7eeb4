// Stand-in for Firebase Firestore (not served): Query over the documents of one collection.
package com.google.firebase.firestore;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.concurrent.Executor;

import com.google.firebase.firestore.util.Executors;

public class Query {
    public final String path;
    public final FirebaseFirestore firestore;

    Query(String path, FirebaseFirestore firestore) {
        this.path = path;
        this.firestore = firestore;
    }

    /** get(): the documents once, from the first snapshot of a listener that then removes itself. */
    public Task<QuerySnapshot> get() {
        c();
        TaskCompletionSource<QuerySnapshot> result = new TaskCompletionSource<>();
        TaskCompletionSource<ListenerRegistration> registration = new TaskCompletionSource<>();
        registration.setResult(b(Executors.b, null, new FirstSnapshotListener(result, registration)));
        return result.getTask();
    }

    /** addSnapshotListener(activity, listener): events on the main thread until the activity stops. */
    public ListenerRegistration a(Activity activity, EventListener listener) {
        return b(TaskExecutors.MAIN_THREAD, activity, listener);
    }

    /** addSnapshotListenerInternal: events of QuerySnapshot on executor. */
    public ListenerRegistration b(Executor executor, Activity activity, EventListener listener) {
        return firestore.h.listen(path, false, executor, activity, listener);
    }

    /** Checks the query can be listened to: a plain collection always can. */
    private void c() {
        if (path.isEmpty()) {
            throw new IllegalStateException("Invalid query: empty collection path");
        }
    }
}
