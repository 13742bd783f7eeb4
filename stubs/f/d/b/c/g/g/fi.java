// Stand-in for Firebase Auth (not served): the verifications in progress. A number whose code was
// texted less than the auto-retrieval timeout ago is not texted again: its callbacks are told the
// pending verification id instead.
package f.d.b.c.g.g;

import android.app.Activity;
import android.os.SystemClock;

import com.google.firebase.auth.PhoneAuthProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public final class fi {
    /** phone number -> {verification id, end of the timeout} */
    private static final Map<String, Object[]> pending = new HashMap<>();

    private fi() {
    }

    /** True when a verification of the number is pending; the callbacks then get its code-sent event. */
    public static synchronized boolean c(String phoneNumber, PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks,
                                         Activity activity, Executor executor) {
        Object[] entry = pending.get(phoneNumber);
        if (entry == null) {
            return false;
        }
        if (SystemClock.elapsedRealtime() > (Long) entry[1]) {
            pending.remove(phoneNumber);
            return false;
        }
        executor.execute(() -> callbacks.onCodeSent((String) entry[0], new PhoneAuthProvider.ForceResendingToken()));
        return true;
    }

    /** Records a texted code's verification as pending for timeoutMillis. */
    public static synchronized void a(String phoneNumber, String verificationId, long timeoutMillis) {
        pending.put(phoneNumber, new Object[]{verificationId, SystemClock.elapsedRealtime() + timeoutMillis});
    }
}
