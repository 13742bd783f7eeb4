// Stand-in for Firebase Firestore (not served): DocumentReference.
package f.d.d.w;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Executor;

import f.d.d.w.k0.p.SetMutation;
import f.d.d.w.k0.p.b_2;
import f.d.d.w.n0.q;

public class k_2 {
    /** The document's key: its path. */
    public final String a_4;
    public final FirebaseFirestore b;

    public k_2(String path, FirebaseFirestore firestore) {
        this.a_4 = path;
        this.b = firestore;
    }

    /** collection(path) */
    public h_2 c(String path) {
        return new h_2(a_4 + "/" + path, b);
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
        return b.h.c(Collections.singletonList(new b_2(a_4, f.d.d.w.k0.p.k_2.a_4))).continueWith(q.b, f.d.d.w.n0.v.c);
    }

    /** get(): the document once, from the first snapshot of a listener that then removes itself. */
    public Task<l_2> get() {
        TaskCompletionSource<l_2> result = new TaskCompletionSource<>();
        TaskCompletionSource<v> registration = new TaskCompletionSource<>();
        registration.setResult(b(q.b, null, new c_2(result, registration)));
        return result.getTask();
    }

    /** addSnapshotListener(activity, listener): events on the main thread until the activity stops. */
    public v a(Activity activity, m_2 listener) {
        return b(TaskExecutors.MAIN_THREAD, activity, listener);
    }

    /** addSnapshotListenerInternal: events of DocumentSnapshot (l_2) on executor. */
    public v b(Executor executor, Activity activity, m_2 listener) {
        return b.h.listen(a_4, true, executor, activity, listener);
    }
}
