// Stand-in for Firebase Firestore (not served): QuerySnapshot; getDocuments() holds the documents,
// getDocumentChanges() the changes since the listener's previous snapshot (all documents ADDED in the first one).
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

import com.google.firebase.firestore.core.ViewSnapshot;
import com.google.firebase.firestore.model.Document;

public class QuerySnapshot {
    private final ViewSnapshot snapshot;
    private final List<DocumentChange> changes;

    public QuerySnapshot(ViewSnapshot snapshot, List<DocumentChange> changes) {
        this.snapshot = snapshot;
        this.changes = changes;
    }

    public List<DocumentChange> getDocumentChanges() {
        return changes;
    }

    /** The documents, in order. */
    public List<DocumentSnapshot> getDocuments() {
        List<DocumentSnapshot> documents = new ArrayList<>(snapshot.documents.size());
        for (Document document : snapshot.documents) {
            documents.add(convertDocument(document));
        }
        return documents;
    }

    private DocumentSnapshot convertDocument(Document document) {
        return new DocumentSnapshot(document.key, document.data);
    }
}
