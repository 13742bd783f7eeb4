// Stand-in for Firebase Firestore (not served): one in-memory backend per process
// (f.d.d.w.i0.FirestoreClient); snapshot listeners fire on change, posted to the main looper.
package com.google.firebase.firestore;

import f.d.d.w.h_2;
import f.d.d.w.i0.FirestoreClient;

public final class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    /** The backend that applies writes and raises snapshot listeners. */
    public final FirestoreClient h = new FirestoreClient();

    private FirebaseFirestore() {
    }

    /** getInstance */
    public static FirebaseFirestore b() {
        return INSTANCE;
    }

    /** collection(path) */
    public h_2 a(String path) {
        return new h_2(path, this);
    }
}
