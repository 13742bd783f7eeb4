// Stand-in for Firebase Firestore (not served): FieldPath.
package com.google.firebase.firestore;

import java.util.Arrays;
import java.util.List;

public final class FieldPath {
    public final List<String> segments;

    private FieldPath(List<String> segments) {
        this.segments = segments;
    }

    public static FieldPath of(String... fieldNames) {
        if (fieldNames.length == 0) {
            throw new IllegalArgumentException("Invalid field path. Provided path must not be empty.");
        }
        // Empty or null names pass here; the real one throws.
        return new FieldPath(Arrays.asList(fieldNames));
    }
}
