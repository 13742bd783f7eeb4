// Stand-in for Firebase Firestore (not served): ListenerRegistration.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
