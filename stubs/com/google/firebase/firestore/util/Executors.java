// Stand-in for Firebase Firestore (not served): its executors; b runs a command at once on the
// calling thread.
package com.google.firebase.firestore.util;

import java.util.concurrent.Executor;

public final class Executors {
    public static final Executor b = Runnable::run;

    private Executors() {
    }
}
