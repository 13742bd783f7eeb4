// Stand-in for Firebase Firestore (not served): DeleteMutation.
package f.d.d.w.k0.p;

import java.util.Map;

public final class b_2 extends Mutation {
    public b_2(String key, k_2 precondition) {
        super(key, precondition);
    }

    @Override
    protected void applyValid(Map<String, Map<String, Object>> documents) {
        documents.remove(key);
    }
}
