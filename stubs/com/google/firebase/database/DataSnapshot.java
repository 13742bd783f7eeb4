// Stand-in for Firebase Realtime Database (not served): DataSnapshot, a copy of the data at a
// location (or of a query's view) when the event was raised.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.firebase.database.core.utilities.encoding.CustomClassMapper;
import com.google.firebase.database.snapshot.Node;

public class DataSnapshot {
    private final Node node;
    private final DatabaseReference ref;

    public DataSnapshot(DatabaseReference ref, Node node) {
        this.ref = ref;
        this.node = node;
    }

    /** In the tree's or the query's order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        Object raw = node.raw();
        if (raw instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) raw).entrySet()) {
                children.add(new DataSnapshot(ref.child(e.getKey()), new Node(e.getValue())));
            }
        }
        return children;
    }

    /** True when there is data here. */
    public boolean exists() {
        return !node.isEmpty();
    }

    /** The data converted to cls (String, a number, Boolean, a List, a Map or a model class). */
    public <T> T getValue(Class<T> cls) {
        return CustomClassMapper.convertToCustomClass(node.getValue(), cls);
    }

    public String getKey() {
        return ref.path.key();
    }
}
