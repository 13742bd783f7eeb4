// Stand-in for Firebase Firestore (not served): QuerySnapshot; getDocuments() holds the documents,
// e() the changes since the listener's previous snapshot (all documents ADDED in the first one).
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

import com.google.firebase.firestore.core.ViewSnapshot;
import com.google.firebase.firestore.model.Document;

public class QuerySnapshot {
    private final ViewSnapshot r;
    private final List<DocumentChange> changes;

    public QuerySnapshot(ViewSnapshot snapshot, List<DocumentChange> changes) {
        this.r = snapshot;
        this.changes = changes;
    }

    /** getDocumentChanges */
    public List<DocumentChange> e() {
        return changes;
    }

    /** getDocuments: the documents, in order. */
    public List<DocumentSnapshot> getDocuments() {
        List<DocumentSnapshot> documents = new ArrayList<>(r.b.size());
        for (Document document : r.b) {
            documents.add(d(document));
        }
        return documents;
    }

    /** convertDocument */
    private DocumentSnapshot d(Document document) {
        return new DocumentSnapshot(document.key, document.data);
    }
}
