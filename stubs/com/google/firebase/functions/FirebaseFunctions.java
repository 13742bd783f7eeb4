// Stand-in for Firebase Functions (not served): FirebaseFunctions. A call is recorded with its
// caller and completes; the server side (which would push to other phones) is not rebuilt.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public final class FirebaseFunctions {
    /** Completes once the client is ready to call (at once here). */
    private static final TaskCompletionSource<Void> providerInstalled = new TaskCompletionSource<>();
    private static final FirebaseFunctions INSTANCE = new FirebaseFunctions();

    static {
        providerInstalled.setResult(null);
    }

    /** One made call: the function's name, its data and the uid of the caller (null if signed out). */
    public static final class Call {
        public final String name;
        public final Object data;
        public final String uid;

        Call(String name, Object data, String uid) {
            this.name = name;
            this.data = data;
            this.uid = uid;
        }
    }

    /** The calls made so far, oldest first. */
    public final List<Call> calls = new CopyOnWriteArrayList<>();

    private FirebaseFunctions() {
    }

    public static FirebaseFunctions getInstance() {
        return INSTANCE;
    }

    /** A reference to the callable function of that name. */
    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(this, name);
    }

    /**
     * Once the client is ready, the caller's context is gathered and then the call is made, each
     * step on the main thread.
     */
    Task<Object> call(String name, Object data) {
        Executor executor = TaskExecutors.MAIN_THREAD;
        return providerInstalled.getTask()
                .continueWithTask(executor, new ContextContinuation())
                .continueWithTask(executor, new CallContinuation(this, name, data));
    }

    void record(String name, Object data, String uid) {
        calls.add(new Call(name, data, uid));
    }
}
