// Stand-in for Firebase Functions (not served): HttpsCallableReference, a callable function by name.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;

public final class HttpsCallableReference {
    private final FirebaseFunctions functionsClient;
    private final String name;
    private final HttpsCallOptions options;

    HttpsCallableReference(FirebaseFunctions functionsClient, String name, HttpsCallOptions options) {
        this.functionsClient = functionsClient;
        this.name = name;
        this.options = options;
    }

    /** Calls the function with data; the task completes (with no result) once the call is recorded. */
    public Task<Object> call(Object data) {
        return functionsClient.call(name, data, options);
    }
}
