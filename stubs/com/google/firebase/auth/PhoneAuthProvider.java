// Stand-in for Firebase Auth (not served): phone verification. verifyPhoneNumber checks the
// request, texts a code to a number in E.164 form (FirebaseAuth.sendVerificationCode) and reports
// to the callbacks on the main thread. A number whose code was texted less than the auto-retrieval
// timeout ago is not texted again: its callbacks are told the pending verification id instead.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.SystemClock;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    /** phone number -> {verification id, end of the timeout} */
    private static final Map<String, Object[]> pending = new HashMap<>();

    private final FirebaseAuth auth;

    private PhoneAuthProvider(FirebaseAuth auth) {
        this.auth = auth;
    }

    public static PhoneAuthProvider getInstance(FirebaseAuth auth) {
        return new PhoneAuthProvider(auth);
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        Long timeoutSeconds = TimeUnit.SECONDS.convert(timeout, unit);
        Executor executor = TaskExecutors.MAIN_THREAD;
        Preconditions.checkNotNull(auth, "FirebaseAuth instance cannot be null");
        Preconditions.checkNotNull(timeoutSeconds, "You must specify an auto-retrieval timeout; please call #setTimeout()");
        Preconditions.checkNotNull(callbacks, "You must specify callbacks on your PhoneAuthOptions. Please call #setCallbacks()");
        Preconditions.checkNotNull(activity, "You must specify an Activity on your PhoneAuthOptions. Please call #setActivity()");
        long seconds = timeoutSeconds.longValue();
        // Both bounds are inclusive: 0 and 120 pass, 121 throws IllegalArgumentException.
        if (seconds >= 0 && seconds <= 120) {
            Preconditions.checkNotEmpty(phoneNumber,
                    "The given phoneNumber is empty. Please set a non-empty phone number with #setPhoneNumber()");
            // A pending verification of the number gets its code-sent event; nothing is texted.
            if (!isPending(phoneNumber, callbacks, executor)) {
                executor.execute(() -> sendCode(phoneNumber, TimeUnit.SECONDS.toMillis(seconds), callbacks));
            }
        } else {
            throw new IllegalArgumentException("We only support 0-120 seconds for sms-auto-retrieval timeout");
        }
    }

    /** Texts the code once the number passed its check (E.164 form), and reports to the callbacks. */
    private void sendCode(String phoneNumber, long timeoutMillis, OnVerificationStateChangedCallbacks callbacks) {
        if (!phoneNumber.matches("\\+[1-9][0-9]{6,14}")) {
            callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException("The format of the phone number provided is incorrect. Please enter the phone number in a format that can be parsed into E.164 format."));
            return;
        }
        String verificationId = auth.sendVerificationCode(phoneNumber);
        markPending(phoneNumber, verificationId, timeoutMillis);
        callbacks.onCodeSent(verificationId, new ForceResendingToken());
    }

    /** True when a verification of the number is pending; the callbacks then get its code-sent event. */
    private static synchronized boolean isPending(String phoneNumber, OnVerificationStateChangedCallbacks callbacks,
                                                  Executor executor) {
        Object[] entry = pending.get(phoneNumber);
        if (entry == null) {
            return false;
        }
        if (SystemClock.elapsedRealtime() > (Long) entry[1]) {
            pending.remove(phoneNumber);
            return false;
        }
        executor.execute(() -> callbacks.onCodeSent((String) entry[0], new ForceResendingToken()));
        return true;
    }

    /** Records a texted code's verification as pending for timeoutMillis. */
    private static synchronized void markPending(String phoneNumber, String verificationId, long timeoutMillis) {
        pending.put(phoneNumber, new Object[]{verificationId, SystemClock.elapsedRealtime() + timeoutMillis});
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);
    }
}
