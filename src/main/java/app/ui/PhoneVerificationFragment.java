package app.ui;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.auth.PhoneAuthProvider.ForceResendingToken;

import f.d.b.c.g.g.fi;
import f.d.b.c.g.g.ng;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import sk.talberel.videocall.activities.VerificationActivity;

/**
 * Fragment for verification of the user's phone number.
 */
public final class PhoneVerificationFragment extends VerifyPhoneFragment {
    // phone verification callbacks
    public final PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks =
            new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        // The verification id is stored on the activity before the code entry fragment is shown.
        @Override
        public void onCodeSent(String code, ForceResendingToken forceResendingToken) {
            // start code verification
            getVerificationActivity().verificationId = code;
            getVerificationActivity().showFragment("fragment_enter_code");
        }

        // No verification id is stored on this path; codeSent and the credential are set instead.
        @Override
        public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
            // verification completed automatically
            getVerificationActivity().codeSent = true;
            getVerificationActivity().phoneCredential = phoneAuthCredential;
            getVerificationActivity().showFragment("fragment_enter_code");
        }

        @Override
        public void onVerificationFailed(FirebaseException exception) {
            // A detached fragment has no activity, and then the failure is not shown.
            final PhoneVerificationFragment fragment = PhoneVerificationFragment.this;
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new VerificationFailedRunnable(activity, fragment));
            }
        }
    };

    /**
     * An empty number shows the failure UI instead of starting verification.
     */
    @Override
    public void onNumberConfirmed() {
        // get phone number
        String phoneNumber = getVerificationActivity().getPhoneNumber().getNumber();
        if (phoneNumber.isEmpty()) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new VerificationFailedRunnable(activity, this));
            }
        } else {
            // start phone number verification
            FirebaseAuth mAuth = FirebaseAuth.getInstance();
            if (mAuth == null) {
                throw new NullPointerException("null reference");
            }
            VerificationActivity activity = getVerificationActivity();
            // The number is read a second time, so both reads must agree for the empty check above
            // to cover this value.
            String value = getVerificationActivity().getPhoneNumber().getNumber();
            Long timeOut = (long) 60;
            TimeUnit timeUnit = TimeUnit.SECONDS;
            // Converting seconds to seconds leaves 60; the value must stay within 0..120 or the
            // else branch throws.
            Long timeout = timeUnit.convert(timeOut, timeUnit);
            PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks = verificationCallbacks;
            Executor executor = TaskExecutors.MAIN_THREAD;
            Preconditions.checkNotNull(mAuth, "FirebaseAuth instance cannot be null");
            Preconditions
                    .checkNotNull(timeout, "You must specify an auto-retrieval timeout; please call #setTimeout()");
            Preconditions.checkNotNull(callbacks, "You must specify callbacks on your PhoneAuthOptions. Please call #setCallbacks()");
            Preconditions
                    .checkNotNull(
                            activity,
                            "You must specify an Activity on your PhoneAuthOptions. Please call #setActivity()");
            long longValue = timeout.longValue();
            // Both bounds are inclusive: 0 and 120 pass, 121 throws IllegalArgumentException.
            if (longValue >= 0 && longValue <= 120) {
                Preconditions
                        .checkNotEmpty(
                                value,
                                "The given phoneNumber is empty. Please set a non-empty phone number with #setPhoneNumber()");
                Preconditions.checkArgument(
                        true, "You cannot require sms validation without setting a multi-factor session.");
                Preconditions.checkArgument(true, "A phoneMultiFactorInfo must be set for second factor sign-in.");
                Preconditions.checkNotEmpty(value);
                // When fi.c returns true, nothing more is started here.
                if (!fi.c(value, callbacks, activity, executor)) {
                    Task<f.d.d.p.p.c0> verifyTask = mAuth.m.a(mAuth, value, activity, ng.a);
                    f.d.d.p.f0 completeListener =
                            new f.d.d.p.f0(mAuth, value, longValue, timeUnit, callbacks, activity, executor,
                                    false);
                    // The completion listener runs on the same executor it was given.
                    verifyTask.addOnCompleteListener(executor, completeListener);
                }
            } else {
                throw new IllegalArgumentException(
                        "We only support 0-120 seconds for sms-auto-retrieval timeout");
            }
        }
    }
}
