// Stand-in for Firebase Firestore (not served): QuerySnapshot; r holds the documents, e() the
// changes since the listener's previous snapshot (all documents ADDED in the first one).
package f.d.d.w;

import java.util.List;

import f.d.d.w.i0.ViewSnapshot;
import f.d.d.w.k0.f_2;

public class a0 {
    public final ViewSnapshot r;
    private final List<i_2> changes;

    public a0(ViewSnapshot snapshot, List<i_2> changes) {
        this.r = snapshot;
        this.changes = changes;
    }

    /** getDocumentChanges */
    public List<i_2> e() {
        return changes;
    }

    /** convertDocument */
    public l_2 d(f_2 document) {
        return new l_2(document.key, document.data);
    }
}
