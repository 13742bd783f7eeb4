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

    /** The documents once, from the first snapshot of a listener that then removes itself. */
    public Task<QuerySnapshot> get() {
        validateQuery();
        TaskCompletionSource<QuerySnapshot> result = new TaskCompletionSource<>();
        TaskCompletionSource<ListenerRegistration> registration = new TaskCompletionSource<>();
        registration.setResult(addSnapshotListenerInternal(Executors.DIRECT_EXECUTOR, null, new FirstSnapshotListener(result, registration)));
        return result.getTask();
    }

    /** Events on the main thread until the activity stops. */
    public ListenerRegistration addSnapshotListener(Activity activity, EventListener listener) {
        return addSnapshotListenerInternal(TaskExecutors.MAIN_THREAD, activity, listener);
    }

    /** Events of QuerySnapshot on executor. */
    private ListenerRegistration addSnapshotListenerInternal(Executor executor, Activity activity, EventListener listener) {
        return firestore.client.listen(path, false, executor, activity, listener);
    }

    /** Checks the query can be listened to: a plain collection always can. */
    private void validateQuery() {
        if (path.isEmpty()) {
            throw new IllegalStateException("Invalid query: empty collection path");
        }
    }
}
