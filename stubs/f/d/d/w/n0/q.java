// Stand-in for Firebase Firestore (not served): its executors; b runs a command at once on the
// calling thread.
package f.d.d.w.n0;

import java.util.concurrent.Executor;

public final class q {
    public static final Executor b = Runnable::run;

    private q() {
    }
}
