// Stand-in for Firebase Functions (not served): the call itself, once its context is known: it is
// recorded on FirebaseFunctions and completes with no result.
package f.d.d.x;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class f_2 implements Continuation<String, Task<Object>> {
    private final o_2 functions;
    private final String name;
    private final Object data;
    private final r options;

    public f_2(o_2 functions, String name, Object data, r options) {
        this.functions = functions;
        this.name = name;
        this.data = data;
        this.options = options;
    }

    @Override
    public Task<Object> then(Task<String> context) {
        if (!context.isSuccessful()) {
            return Tasks.forException(context.getException());
        }
        String uid = context.getResult();
        functions.record(name, data, uid.isEmpty() ? null : uid);
        return Tasks.forResult(null);
    }
}
