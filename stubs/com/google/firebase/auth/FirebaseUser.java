// Stand-in for Firebase Auth (not served): a signed-in user.
package com.google.firebase.auth;

import com.google.firebase.FirebaseApp;

public class FirebaseUser {
    final String uid;
    final String phoneNumber;
    String idToken;

    FirebaseUser(String uid, String phoneNumber) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
    }

    /** getApp */
    public FirebaseApp c1() {
        return FirebaseApp.getInstance();
    }
}
