// Stand-in for Firebase Auth (not served): the step of verifyPhoneNumber that texts the code once
// the number passed its check, and reports to the callbacks (on the executor it runs on).
package f.d.d.p;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import f.d.b.c.g.g.fi;
import f.d.d.p.p.c0;

public final class f0 implements OnCompleteListener<c0> {
    private final FirebaseAuth auth;
    private final String phoneNumber;
    private final long timeoutMillis;
    private final PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;

    public f0(FirebaseAuth auth, String phoneNumber, long timeout, TimeUnit unit,
              PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks, Activity activity,
              Executor executor, boolean forceResending) {
        this.auth = auth;
        this.phoneNumber = phoneNumber;
        this.timeoutMillis = unit.toMillis(timeout);
        this.callbacks = callbacks;
    }

    @Override
    public void onComplete(Task<c0> task) {
        if (!task.isSuccessful()) {
            Exception e = task.getException();
            callbacks.onVerificationFailed(e instanceof FirebaseException ? (FirebaseException) e
                    : new FirebaseException(String.valueOf(e)));
            return;
        }
        String verificationId = auth.sendVerificationCode(task.getResult().a);
        fi.a(phoneNumber, verificationId, timeoutMillis);
        callbacks.onCodeSent(verificationId, new PhoneAuthProvider.ForceResendingToken());
    }
}
