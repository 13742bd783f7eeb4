// Stand-in for Firebase Firestore (not served): Query over the documents of one collection.
package f.d.d.w;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.concurrent.Executor;

import f.d.d.w.n0.q;

public class y {
    public final String path;
    public final FirebaseFirestore firestore;

    y(String path, FirebaseFirestore firestore) {
        this.path = path;
        this.firestore = firestore;
    }

    /** get(): the documents once, from the first snapshot of a listener that then removes itself. */
    public Task<a0> get() {
        c();
        TaskCompletionSource<a0> result = new TaskCompletionSource<>();
        TaskCompletionSource<v> registration = new TaskCompletionSource<>();
        registration.setResult(b(q.b, null, new c_2(result, registration)));
        return result.getTask();
    }

    /** addSnapshotListener(activity, listener): events on the main thread until the activity stops. */
    public v a(Activity activity, m_2 listener) {
        return b(TaskExecutors.MAIN_THREAD, activity, listener);
    }

    /** addSnapshotListenerInternal: events of QuerySnapshot (a0) on executor. */
    public v b(Executor executor, Activity activity, m_2 listener) {
        return firestore.h.listen(path, false, executor, activity, listener);
    }

    /** Checks the query can be listened to: a plain collection always can. */
    private void c() {
        if (path.isEmpty()) {
            throw new IllegalStateException("Invalid query: empty collection path");
        }
    }
}
