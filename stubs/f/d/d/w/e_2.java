// Stand-in for Firebase Firestore (not served): the listener behind Query.get(): it completes the
// Task with the first snapshot and removes its own registration, as DocumentReference.get()'s does.
package f.d.d.w;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class e_2 extends c_2 {
    public e_2(TaskCompletionSource result, TaskCompletionSource registration, int source) {
        super(result, registration, source);
    }
}
