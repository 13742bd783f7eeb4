/*
 * Starts phone number verification through Firebase and routes its callbacks to the hosting
 * verification activity. onNumberConfirmed checks the number, then asks PhoneAuthProvider to
 * verify it with a 60-second timeout. The callbacks store either the verification id or an
 * automatically retrieved credential on the activity and move on to the code entry fragment.
 * Failures post a VerificationFailedRunnable to the UI thread.
 */
package app.ui;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.auth.PhoneAuthProvider.ForceResendingToken;

import java.util.concurrent.TimeUnit;

/**
 * Fragment for verification of the user's phone number.
 */
public final class PhoneVerificationFragment extends VerifyPhoneFragment {
    // phone verification callbacks
    public final PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks =
            new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onCodeSent(String verificationId, ForceResendingToken forceResendingToken) {
            // start code verification
            getVerificationActivity().verificationId = verificationId;
            // The id is stored on the activity before the switch, so it is already in place when
            // code entry is shown.
            getVerificationActivity().showFragment("fragment_enter_code");
        }

        @Override
        public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
            // verification completed automatically
            getVerificationActivity().codeSent = true;
            // In the automatic case, codeSent and the credential are stored on the activity
            // instead of a verification id before switching to code entry.
            getVerificationActivity().phoneCredential = phoneAuthCredential;
            getVerificationActivity().showFragment("fragment_enter_code");
        }

        @Override
        public void onVerificationFailed(FirebaseException exception) {
            FragmentActivity activity = getActivity();
            // getActivity() returns null once the fragment is detached, and then the failure is
            // dropped without any message.
            if (activity != null) {
                activity.runOnUiThread(new VerificationFailedRunnable(activity, PhoneVerificationFragment.this));
            }
        }
    };

    @Override
    public void onNumberConfirmed() {
        // get phone number
        String phoneNumber = getVerificationActivity().getPhoneNumber().getNumber();
        // An empty number fails at once and never reaches Firebase; otherwise the 60 with
        // TimeUnit.SECONDS below is the timeout given to verifyPhoneNumber.
        if (phoneNumber.isEmpty()) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new VerificationFailedRunnable(activity, this));
            }
        } else {
            // start phone number verification
            // The number is read a second time, so both reads must agree for the empty check above
            // to cover this value.
            PhoneAuthProvider.getInstance(FirebaseAuth.getInstance()).verifyPhoneNumber(
                    getVerificationActivity().getPhoneNumber().getNumber(), 60, TimeUnit.SECONDS,
                    getVerificationActivity(), verificationCallbacks);
        }
    }
}
