// Stand-in for Firebase Firestore (not served): Precondition of a write; a_4 is NONE.
package f.d.d.w.k0.p;

import java.util.Map;

public final class k_2 {
    public static final k_2 a_4 = new k_2(null);

    /** Required existence of the document, null for no condition. */
    public final Boolean exists;

    public k_2(Boolean exists) {
        this.exists = exists;
    }

    public boolean isValidFor(Map<String, Object> document) {
        return exists == null || exists == (document != null);
    }
}
