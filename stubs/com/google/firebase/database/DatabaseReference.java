// Stand-in for Firebase Realtime Database (not served): DatabaseReference into the in-memory tree.
// Writes apply at once and complete their Task; listeners see them on the main looper.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.QuerySpec;
import com.google.firebase.database.core.Repo;
import com.google.firebase.database.core.utilities.PushIdGenerator;
import com.google.firebase.database.core.utilities.encoding.CustomClassMapper;
import com.google.firebase.database.snapshot.ChildKey;

public class DatabaseReference extends Query {

    public DatabaseReference(Repo repo, Path path) {
        super(repo, path, new QuerySpec(path, null, null, 0));
    }

    /** child */
    public DatabaseReference l(String child) {
        return new DatabaseReference(a_4, b.child(child));
    }

    /** push: a child under a new key, time-ordered and unique. */
    public DatabaseReference push() {
        String pushKey = PushIdGenerator.generatePushChildName(a_4.getServerTime());
        return new DatabaseReference(a_4, b.q(ChildKey.d(pushKey)));
    }

    /** setValue: beans are stored through their getters and public fields. */
    public Task<Void> n(Object value) {
        a_4.setValue(b, CustomClassMapper.convertToPlainJavaTypes(value));
        return Tasks.forResult(null);
    }

    /** updateChildren: each key is a path below this one. */
    public Task<Void> o(Map<String, Object> values) {
        Map<String, Object> plain = new HashMap<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            plain.put(e.getKey(), CustomClassMapper.convertToPlainJavaTypes(e.getValue()));
        }
        a_4.updateChildren(b, plain);
        return Tasks.forResult(null);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DatabaseReference && ((DatabaseReference) o).b.equals(b);
    }

    @Override
    public int hashCode() {
        return b.hashCode();
    }

    @Override
    public String toString() {
        return b.toString();
    }
}
