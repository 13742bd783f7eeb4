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

    public DatabaseReference child(String child) {
        return new DatabaseReference(repo, path.child(child));
    }

    /** A child under a new key, time-ordered and unique. */
    public DatabaseReference push() {
        String pushKey = PushIdGenerator.generatePushChildName(repo.getServerTime());
        return new DatabaseReference(repo, path.child(ChildKey.fromString(pushKey)));
    }

    /** Beans are stored through their getters and public fields. */
    public Task<Void> setValue(Object value) {
        repo.setValue(path, CustomClassMapper.convertToPlainJavaTypes(value));
        return Tasks.forResult(null);
    }

    /** Each key is a path below this one. */
    public Task<Void> updateChildren(Map<String, Object> values) {
        Map<String, Object> plain = new HashMap<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            plain.put(e.getKey(), CustomClassMapper.convertToPlainJavaTypes(e.getValue()));
        }
        repo.updateChildren(path, plain);
        return Tasks.forResult(null);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DatabaseReference && ((DatabaseReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path.toString();
    }
}
