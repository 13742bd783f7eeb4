// Stand-in for Firebase Firestore (not served): one write to a document of the in-memory store.
package f.d.d.w.k0.p;

import java.util.Map;

import f.d.d.w.q;

public abstract class Mutation {
    public final String key;
    public final k_2 precondition;

    protected Mutation(String key, k_2 precondition) {
        this.key = key;
        this.precondition = precondition;
    }

    public void apply(Map<String, Map<String, Object>> documents) throws q {
        if (!precondition.isValidFor(documents.get(key))) {
            throw new q("Precondition failed for " + key);
        }
        applyValid(documents);
    }

    protected abstract void applyValid(Map<String, Map<String, Object>> documents);
}
