// Stand-in for Firebase Firestore (not served): EventListener; value is a DocumentSnapshot or a
// QuerySnapshot.
package com.google.firebase.firestore;

public interface EventListener {
    void onEvent(Object value, FirebaseFirestoreException error);
}
