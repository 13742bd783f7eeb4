// Stand-in for Firebase Realtime Database (not served): the data at one location of the in-memory
// tree (a leaf value, or a map of children), as held by a DataSnapshot.
package com.google.firebase.database.snapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Node {
    private final Object value;

    public Node(Object value) {
        this.value = value;
    }

    public boolean isEmpty() {
        return value == null;
    }

    /** Tree form: leaves, and maps of children in the tree's (or the query's) order. */
    public Object raw() {
        return value;
    }

    /**
     * Plain Java value: String, Long, Double, Boolean, Map<String, Object>, or a List where all
     * keys are array indexes.
     */
    public Object getValue() {
        return plain(value);
    }

    private static Object plain(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<?, ?> map = (Map<?, ?>) value;
        int max = -1;
        boolean indexes = !map.isEmpty();
        for (Object key : map.keySet()) {
            String k = (String) key;
            if (!k.matches("0|[1-9][0-9]{0,8}")) {
                indexes = false;
                break;
            }
            max = Math.max(max, Integer.parseInt(k));
        }
        if (indexes && max < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) {
                list.add(plain(map.get(String.valueOf(i))));
            }
            return list;
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            out.put((String) e.getKey(), plain(e.getValue()));
        }
        return out;
    }
}
