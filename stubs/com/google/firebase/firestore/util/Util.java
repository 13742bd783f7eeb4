// Stand-in for Firebase Firestore (not served): its utilities; VOID_ERROR_TRANSFORMER turns a
// write's Task into a Task<Void> that fails with the write's exception.
package com.google.firebase.firestore.util;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public final class Util {
    public static final Continuation<Void, Void> VOID_ERROR_TRANSFORMER = (Task<Void> task) -> {
        if (!task.isSuccessful()) {
            throw task.getException();
        }
        return null;
    };

    private Util() {
    }
}
