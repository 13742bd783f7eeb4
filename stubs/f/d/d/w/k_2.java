// Stand-in for Firebase Firestore (not served): DocumentReference.
package f.d.d.w;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Executor;

import f.d.d.w.i0.x;
import f.d.d.w.k0.p.SetMutation;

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
        Object fields = com.google.firebase.database.core.utilities.encoding.CustomClassMapper.convertToPlainJavaTypes(data);
        if (!(fields instanceof Map)) {
            throw new IllegalArgumentException("Invalid document data: " + data);
        }
        return b.h.c(Collections.singletonList(new SetMutation(a_4, (Map<String, Object>) fields)));
    }

    /** addSnapshotListener(activity, listener): events on the main thread until the activity stops. */
    public v a(Activity activity, m_2 listener) {
        return b(TaskExecutors.MAIN_THREAD, new x.a(), activity, listener);
    }

    /** addSnapshotListenerInternal: events of DocumentSnapshot (l_2) on executor. */
    public v b(Executor executor, x.a options, Activity activity, m_2 listener) {
        return b.h.listen(a_4, true, executor, activity, listener);
    }
}
