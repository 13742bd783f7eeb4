// Stand-in for Firebase Firestore (not served): CollectionReference.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;

public class CollectionReference extends Query {
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public CollectionReference(String path, FirebaseFirestore firestore) {
        super(path, firestore);
    }

    public DocumentReference document(String id) {
        return new DocumentReference(path + "/" + id, firestore);
    }

    /** A new document with a generated id. */
    public Task<DocumentReference> add(Object data) {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        DocumentReference document = document(id.toString());
        return document.set(data).continueWith(task -> document);
    }
}
