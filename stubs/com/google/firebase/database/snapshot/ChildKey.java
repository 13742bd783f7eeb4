// Stand-in for Firebase Realtime Database (not served): ChildKey, one segment of a path.
package com.google.firebase.database.snapshot;

public final class ChildKey {
    private final String key;

    private ChildKey(String key) {
        this.key = key;
    }

    public static ChildKey fromString(String key) {
        if (key == null || key.isEmpty() || key.contains("/")) {
            throw new IllegalArgumentException("Invalid child key: " + key);
        }
        return new ChildKey(key);
    }

    @Override
    public String toString() {
        return key;
    }
}
