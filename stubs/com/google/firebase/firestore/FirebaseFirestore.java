// Stand-in for Firebase Firestore (not served): one in-memory backend per process
// (core.FirestoreClient); snapshot listeners fire on change, posted to the main looper.
package com.google.firebase.firestore;

import com.google.firebase.firestore.core.FirestoreClient;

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
    public CollectionReference a(String path) {
        return new CollectionReference(path, this);
    }
}
