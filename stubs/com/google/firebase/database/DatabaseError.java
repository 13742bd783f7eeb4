// Stand-in for Firebase Realtime Database (not served): DatabaseError. The in-memory backend
// cancels no listener, so none is ever made.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
