// Stand-in for Firebase Firestore (not served): QuerySnapshot; getDocuments() holds the documents,
// e() the changes since the listener's previous snapshot (all documents ADDED in the first one).
package f.d.d.w;

import java.util.ArrayList;
import java.util.List;

import f.d.d.w.i0.ViewSnapshot;
import f.d.d.w.k0.f_2;

public class a0 {
    private final ViewSnapshot r;
    private final List<i_2> changes;

    public a0(ViewSnapshot snapshot, List<i_2> changes) {
        this.r = snapshot;
        this.changes = changes;
    }

    /** getDocumentChanges */
    public List<i_2> e() {
        return changes;
    }

    /** getDocuments: the documents, in order. */
    public List<l_2> getDocuments() {
        List<l_2> documents = new ArrayList<>(r.b.size());
        for (f_2 document : r.b) {
            documents.add(d(document));
        }
        return documents;
    }

    /** convertDocument */
    private l_2 d(f_2 document) {
        return new l_2(document.key, document.data);
    }
}
