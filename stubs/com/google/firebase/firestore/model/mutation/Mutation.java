// Stand-in for Firebase Firestore (not served): one write to a document of the in-memory store.
package com.google.firebase.firestore.model.mutation;

import java.util.Map;

import com.google.firebase.firestore.FirebaseFirestoreException;

public abstract class Mutation {
    public final String key;
    public final Precondition precondition;

    protected Mutation(String key, Precondition precondition) {
        this.key = key;
        this.precondition = precondition;
    }

    public void apply(Map<String, Map<String, Object>> documents) throws FirebaseFirestoreException {
        if (!precondition.isValidFor(documents.get(key))) {
            throw new FirebaseFirestoreException("Precondition failed for " + key);
        }
        applyValid(documents);
    }

    protected abstract void applyValid(Map<String, Map<String, Object>> documents);
}
