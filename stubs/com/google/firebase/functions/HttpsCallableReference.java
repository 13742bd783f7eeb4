// Stand-in for Firebase Functions (not served): HttpsCallableReference, a callable function by name.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;

public final class HttpsCallableReference {
    private final FirebaseFunctions functionsClient;
    private final String name;

    HttpsCallableReference(FirebaseFunctions functionsClient, String name) {
        this.functionsClient = functionsClient;
        this.name = name;
    }

    /** Calls the function with data; the task completes (with no result) once the call is recorded. */
    public Task<Object> call(Object data) {
        return functionsClient.call(name, data);
    }
}
