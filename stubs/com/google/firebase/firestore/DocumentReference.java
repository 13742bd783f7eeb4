// Stand-in for Firebase Firestore (not served): DocumentReference.
package com.google.firebase.firestore;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Executor;

import com.google.firebase.firestore.model.mutation.DeleteMutation;
import com.google.firebase.firestore.model.mutation.Precondition;
import com.google.firebase.firestore.model.mutation.SetMutation;
import com.google.firebase.firestore.util.Executors;
import com.google.firebase.firestore.util.Util;

public class DocumentReference {
    /** The document's key: its path. */
    public final String a_4;
    public final FirebaseFirestore b;

    public DocumentReference(String path, FirebaseFirestore firestore) {
        this.a_4 = path;
        this.b = firestore;
    }

    /** collection(path) */
    public CollectionReference c(String path) {
        return new CollectionReference(a_4 + "/" + path, b);
    }

    /** set(data): a Map or a model object. */
    public Task<Void> d(Object data) {
        Object fields = f.d.d.r.s.y0.o.a.convertToPlainJavaTypes(data);
        if (!(fields instanceof Map)) {
            throw new IllegalArgumentException("Invalid document data: " + data);
        }
        return b.h.c(Collections.singletonList(new SetMutation(a_4, (Map<String, Object>) fields)));
    }

    /** delete(): removes the document; the Task fails with the write's exception. */
    public Task<Void> delete() {
        return b.h.c(Collections.singletonList(new DeleteMutation(a_4, Precondition.a_4))).continueWith(Executors.b, Util.c);
    }

    /** get(): the document once, from the first snapshot of a listener that then removes itself. */
    public Task<DocumentSnapshot> get() {
        TaskCompletionSource<DocumentSnapshot> result = new TaskCompletionSource<>();
        TaskCompletionSource<ListenerRegistration> registration = new TaskCompletionSource<>();
        registration.setResult(b(Executors.b, null, new FirstSnapshotListener(result, registration)));
        return result.getTask();
    }

    /** addSnapshotListener(activity, listener): events on the main thread until the activity stops. */
    public ListenerRegistration a(Activity activity, EventListener listener) {
        return b(TaskExecutors.MAIN_THREAD, activity, listener);
    }

    /** addSnapshotListenerInternal: events of DocumentSnapshot on executor. */
    public ListenerRegistration b(Executor executor, Activity activity, EventListener listener) {
        return b.h.listen(a_4, true, executor, activity, listener);
    }
}
