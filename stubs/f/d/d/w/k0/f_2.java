// Stand-in for Firebase Firestore (not served): Document, a path and its fields.
package f.d.d.w.k0;

import java.util.Map;

public final class f_2 {
    public final String key;
    public final Map<String, Object> data;

    public f_2(String key, Map<String, Object> data) {
        this.key = key;
        this.data = data;
    }
}
