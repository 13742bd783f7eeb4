// Stand-in for Firebase Firestore (not served): DeleteMutation.
package com.google.firebase.firestore.model.mutation;

import java.util.Map;

public final class DeleteMutation extends Mutation {
    public DeleteMutation(String key, Precondition precondition) {
        super(key, precondition);
    }

    @Override
    protected void applyValid(Map<String, Map<String, Object>> documents) {
        documents.remove(key);
    }
}
