// Stand-in for Firebase Firestore (not served): SetMutation, replaces a document's fields.
// Values are stored as Firestore keeps them: whole numbers as Long, other numbers as Double.
package com.google.firebase.firestore.model.mutation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SetMutation extends Mutation {
    private final Map<String, Object> data;

    public SetMutation(String key, Map<String, Object> data) {
        super(key, Precondition.NONE);
        this.data = (Map<String, Object>) stored(data);
    }

    @Override
    protected void applyValid(Map<String, Map<String, Object>> documents) {
        documents.put(key, data);
    }

    private static Object stored(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.put(String.valueOf(e.getKey()), stored(e.getValue()));
            }
            return out;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object item : (List<?>) value) {
                out.add(stored(item));
            }
            return out;
        }
        // Other values, such as a Date or a custom object, stay as given, where Firestore makes
        // them a Timestamp or a map.
        return value;
    }
}
