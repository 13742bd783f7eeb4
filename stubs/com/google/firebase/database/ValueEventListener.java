// Stand-in for Firebase Realtime Database (not served): ValueEventListener.
package com.google.firebase.database;

public interface ValueEventListener {
    /** onDataChange */
    void b(DataSnapshot snapshot);

    /** onCancelled */
    void a(DatabaseError error);
}
