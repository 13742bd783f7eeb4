// Stand-in for Firebase Firestore (not served): DocumentChange; a is the type (1 ADDED,
// 2 MODIFIED, 3 REMOVED), b the document.
package com.google.firebase.firestore;

public final class DocumentChange {
    public final int a;
    public final DocumentSnapshot b;

    public DocumentChange(int type, DocumentSnapshot document) {
        this.a = type;
        this.b = document;
    }
}
