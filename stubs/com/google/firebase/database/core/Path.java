// Stand-in for Firebase Realtime Database (not served): a location in the in-memory tree.
package com.google.firebase.database.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.firebase.database.snapshot.ChildKey;

public final class Path {
    private final List<String> segments;

    public Path(String path) {
        List<String> list = new ArrayList<>();
        if (path != null) {
            for (String part : path.split("/")) {
                if (!part.isEmpty()) {
                    list.add(part);
                }
            }
        }
        this.segments = Collections.unmodifiableList(list);
    }

    private Path(List<String> segments) {
        this.segments = Collections.unmodifiableList(segments);
    }

    public Path child(ChildKey childKey) {
        return child(childKey.toString());
    }

    public Path child(String relative) {
        List<String> list = new ArrayList<>(segments);
        list.addAll(new Path(relative).segments);
        return new Path(list);
    }

    public List<String> segments() {
        return segments;
    }

    /** Last segment, null for the root. */
    public String key() {
        return segments.isEmpty() ? null : segments.get(segments.size() - 1);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Path && ((Path) o).segments.equals(segments);
    }

    @Override
    public int hashCode() {
        return segments.hashCode();
    }

    @Override
    public String toString() {
        return "/" + String.join("/", segments);
    }
}
