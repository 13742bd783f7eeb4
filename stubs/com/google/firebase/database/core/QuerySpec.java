// Stand-in for Firebase Realtime Database (not served): a location plus the query on it
// (orderByChild / equalTo / limitToFirst), and the view of the data that this query selects.
package com.google.firebase.database.core;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class QuerySpec {
    public final Path path;
    public final String orderByChild;
    public final Object equalTo;
    public final int limitToFirst;

    public QuerySpec(Path path, String orderByChild, Object equalTo, int limitToFirst) {
        this.path = path;
        this.orderByChild = orderByChild;
        this.equalTo = equalTo;
        this.limitToFirst = limitToFirst;
    }

    public boolean isDefault() {
        return orderByChild == null && equalTo == null && limitToFirst <= 0;
    }

    /** The part of the data at path that this query selects, as a copy. */
    public Object view(Object atPath) {
        if (isDefault()) {
            return Repo.copy(atPath);
        }
        if (!(atPath instanceof Map)) {
            return null;
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) atPath).entrySet()) {
            if (equalTo == null || Objects.equals(orderValue(e.getValue()), equalTo)) {
                children.add(e);
            }
        }
        children.sort(Comparator.comparing((Map.Entry<String, Object> e) -> String.valueOf(orderValue(e.getValue())))
                .thenComparing(Map.Entry::getKey, Repo.KEY_ORDER));
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children) {
            if (limitToFirst > 0 && out.size() == limitToFirst) {
                break;
            }
            out.put(e.getKey(), Repo.copy(e.getValue()));
        }
        return out.isEmpty() ? null : out;
    }

    private Object orderValue(Object child) {
        if (orderByChild == null) {
            return null;
        }
        return child instanceof Map ? ((Map<?, ?>) child).get(orderByChild) : null;
    }
}
