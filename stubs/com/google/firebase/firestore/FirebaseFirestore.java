// Stand-in for Firebase Firestore (not served): one in-memory backend per process
// (core.FirestoreClient); snapshot listeners fire on change, posted to the main looper.
package com.google.firebase.firestore;

import com.google.firebase.firestore.core.FirestoreClient;

public final class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    /** The backend that applies writes and raises snapshot listeners. */
    final FirestoreClient client = new FirestoreClient();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(path, this);
    }
}
