// Stand-in for Firebase Firestore (not served): the listener behind DocumentReference.get() and
// Query.get(): it completes the Task with the first snapshot and removes its own registration.
package f.d.d.w;

import com.google.android.gms.tasks.TaskCompletionSource;

final class c_2 implements m_2 {
    private final TaskCompletionSource<Object> result;
    private final TaskCompletionSource<v> registration;

    c_2(TaskCompletionSource result, TaskCompletionSource<v> registration) {
        this.result = result;
        this.registration = registration;
    }

    @Override
    public void a(Object value, q error) {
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
