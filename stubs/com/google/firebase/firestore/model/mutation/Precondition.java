// Stand-in for Firebase Firestore (not served): Precondition of a write.
package com.google.firebase.firestore.model.mutation;

import java.util.Map;

public final class Precondition {
    public static final Precondition NONE = new Precondition(null);

    /** Required existence of the document, null for no condition. */
    public final Boolean exists;

    public Precondition(Boolean exists) {
        this.exists = exists;
    }

    public boolean isValidFor(Map<String, Object> document) {
        return exists == null || exists == (document != null);
    }
}
