// Stand-in for Firebase Firestore (not served): the documents a query snapshot holds, in order.
package com.google.firebase.firestore.core;

import java.util.List;

import com.google.firebase.firestore.model.Document;

public final class ViewSnapshot {
    public final List<Document> documents;

    public ViewSnapshot(List<Document> documents) {
        this.documents = documents;
    }
}
