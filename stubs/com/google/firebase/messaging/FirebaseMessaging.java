// Stand-in for Firebase Messaging (needs Play services and Firebase's servers): hands out a
// generated push token, kept until a new one is made.
package com.google.firebase.messaging;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final SecureRandom RANDOM = new SecureRandom();

    private String token;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<String> getToken() {
        if (token == null) {
            newToken();
        }
        return Tasks.forResult(token);
    }

    /** Makes a new token for this device (as when the old one is revoked). */
    synchronized String newToken() {
        byte[] bytes = new byte[96];
        RANDOM.nextBytes(bytes);
        token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        return token;
    }
}
