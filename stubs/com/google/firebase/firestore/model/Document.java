// Stand-in for Firebase Firestore (not served): Document, a path and its fields.
package com.google.firebase.firestore.model;

import java.util.Map;

public final class Document {
    public final String key;
    public final Map<String, Object> data;

    public Document(String key, Map<String, Object> data) {
        this.key = key;
        this.data = data;
    }
}
