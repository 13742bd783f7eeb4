// Stand-in for Firebase Firestore (not served): DocumentReference.
package com.google.firebase.firestore;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Executor;

import com.google.firebase.database.core.utilities.encoding.CustomClassMapper;
import com.google.firebase.firestore.model.mutation.DeleteMutation;
import com.google.firebase.firestore.model.mutation.Precondition;
import com.google.firebase.firestore.model.mutation.SetMutation;
import com.google.firebase.firestore.util.Executors;
import com.google.firebase.firestore.util.Util;

public class DocumentReference {
    /** The document's key: its path. */
    private final String key;
    private final FirebaseFirestore firestore;

    public DocumentReference(String path, FirebaseFirestore firestore) {
        this.key = path;
        this.firestore = firestore;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(key + "/" + path, firestore);
    }

    /** data: a Map or a model object. */
    public Task<Void> set(Object data) {
        Object fields = CustomClassMapper.convertToPlainJavaTypes(data);
        if (!(fields instanceof Map)) {
            throw new IllegalArgumentException("Invalid document data: " + data);
        }
        return firestore.client.write(Collections.singletonList(new SetMutation(key, (Map<String, Object>) fields)));
    }

    /** Removes the document; the Task fails with the write's exception. */
    public Task<Void> delete() {
        return firestore.client.write(Collections.singletonList(new DeleteMutation(key, Precondition.NONE))).continueWith(Executors.DIRECT_EXECUTOR, Util.VOID_ERROR_TRANSFORMER);
    }

    /** The document once, from the first snapshot of a listener that then removes itself. */
    public Task<DocumentSnapshot> get() {
        TaskCompletionSource<DocumentSnapshot> result = new TaskCompletionSource<>();
        TaskCompletionSource<ListenerRegistration> registration = new TaskCompletionSource<>();
        registration.setResult(addSnapshotListenerInternal(Executors.DIRECT_EXECUTOR, null, new FirstSnapshotListener(result, registration)));
        return result.getTask();
    }

    /** Events on the main thread until the activity stops. */
    public ListenerRegistration addSnapshotListener(Activity activity, EventListener listener) {
        return addSnapshotListenerInternal(TaskExecutors.MAIN_THREAD, activity, listener);
    }

    /** Events of DocumentSnapshot on executor. */
    private ListenerRegistration addSnapshotListenerInternal(Executor executor, Activity activity, EventListener listener) {
        return firestore.client.listen(key, true, executor, activity, listener);
    }
}
