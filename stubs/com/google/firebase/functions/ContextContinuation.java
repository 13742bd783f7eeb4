// Stand-in for Firebase Functions (not served): the step before a call that gathers its context,
// the uid of the signed-in caller ("" when signed out).
package com.google.firebase.functions;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

final class ContextContinuation implements Continuation<Void, Task<String>> {
    @Override
    public Task<String> then(Task<Void> ready) {
        if (!ready.isSuccessful()) {
            return Tasks.forException(ready.getException());
        }
        String uid = FirebaseAuth.getInstance().getUid();
        return Tasks.forResult(uid == null ? "" : uid);
    }
}
