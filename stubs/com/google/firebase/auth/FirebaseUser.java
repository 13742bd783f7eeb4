// Stand-in for Firebase Auth (not served): a signed-in user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    final String uid;
    String idToken;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    /** The user's ID token; fails when the user is no longer the signed-in one. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        if (this != FirebaseAuth.getInstance().getCurrentUser()) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The user is not signed in."));
        }
        synchronized (this) {
            if (idToken == null || forceRefresh) {
                idToken = FirebaseAuth.randomId(48);
            }
            return Tasks.forResult(new GetTokenResult(idToken));
        }
    }
}
