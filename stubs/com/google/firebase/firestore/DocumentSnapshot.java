// Stand-in for Firebase Firestore (not served): DocumentSnapshot, a copy of a document's fields
// (null when it does not exist).
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final String path;
    private final Map<String, Object> data;

    public DocumentSnapshot(String path, Map<String, Object> data) {
        this.path = path;
        this.data = data;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getString(String field) {
        Object value = get(field);
        if (value != null && !(value instanceof String)) {
            throw new RuntimeException("Field '" + field + "' is not a java.lang.String");
        }
        return (String) value;
    }

    /** The field's value, null when it is absent. */
    public Object get(String field) {
        return get(FieldPath.of(field.split("\\.")));
    }

    /** The in-memory store has no pending server timestamps. */
    private Object get(FieldPath fieldPath) {
        Object value = data;
        for (String name : fieldPath.segments) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(name);
        }
        return value;
    }
}
