// Stand-in for Firebase Functions (not served): the call itself, once its context is known: it is
// recorded on FirebaseFunctions and completes with no result.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

final class CallContinuation implements Continuation<String, Task<Object>> {
    private final FirebaseFunctions functions;
    private final String name;
    private final Object data;

    CallContinuation(FirebaseFunctions functions, String name, Object data) {
        this.functions = functions;
        this.name = name;
        this.data = data;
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
