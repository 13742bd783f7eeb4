// Stand-in for Firebase Firestore (not served): the listener behind DocumentReference.get() and
// Query.get(): it completes the Task with the first snapshot and removes its own registration.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.TaskCompletionSource;

final class FirstSnapshotListener implements EventListener {
    private final TaskCompletionSource<Object> result;
    private final TaskCompletionSource<ListenerRegistration> registration;

    FirstSnapshotListener(TaskCompletionSource result, TaskCompletionSource<ListenerRegistration> registration) {
        this.result = result;
        this.registration = registration;
    }

    @Override
    public void onEvent(Object value, FirebaseFirestoreException error) {
        if (registration.getTask().isComplete()) {
            registration.getTask().getResult().remove();
        }
        if (error != null) {
            result.trySetException(error);
        } else {
            result.trySetResult(value);
        }
    }
}
