// Stand-in for Firebase Firestore (not served): the listener behind DocumentReference.get(): it
// completes the Task with the first snapshot and removes its own registration.
package f.d.d.w;

import com.google.android.gms.tasks.TaskCompletionSource;

public class c_2 implements m_2 {
    private final TaskCompletionSource<Object> result;
    private final TaskCompletionSource<Object> registration;
    /** Source asked for (1 DEFAULT); the in-memory store is both server and cache. */
    private final int source;

    public c_2(TaskCompletionSource result, TaskCompletionSource registration, int source) {
        this.result = result;
        this.registration = registration;
        this.source = source;
    }

    @Override
    public void a(Object value, q error) {
        if (registration.getTask().isComplete()) {
            ((v) registration.getTask().getResult()).remove();
        }
        if (error != null) {
            result.trySetException(error);
        } else {
            result.trySetResult(value);
        }
    }
}
