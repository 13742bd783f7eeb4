package app.ui;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.messaging.FirebaseMessaging;

import sk.talberel.voip.calls.messages.R;

/**
 * Listener after the sign in attempt is complete.
 */
public final class SignInTaskListener implements OnCompleteListener {
    public final VerificationFragment fragment;

    public SignInTaskListener(VerificationFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * isSuccessful() picks the path: success goes on to fetch a token, and failure is split by the
     * type of getException().
     */
    @Override
    public void onComplete(Task signTask) {
        if (signTask.isSuccessful()) {
            // success
            FirebaseAuth mAuth = FirebaseAuth.getInstance();
            // The value from mAuth.getUid() is captured now and handed to TokenCompleteListener
            // together with the result of getToken().
            String uid = mAuth.getUid();
            FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
            Task<String> tokenTask = firebaseMessaging.getToken();
            tokenTask.addOnCompleteListener(new TokenCompleteListener(fragment, uid));
        } else {
            // fail
            if (signTask.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                // verification code is not correct
                fragment.getVerifyButton().setText(R.string.next);
                // Restoring the label and enabling the button lets the user retry with another
                // code.
                fragment.getVerifyButton().setEnabled(true);
                fragment.getCodeEditText().setError(fragment.getString(R.string.verification_code_invalid));
            } else {
                // an unknown error occurred
                try {
                    // requireActivity throws if the fragment is detached; that case is swallowed,
                    // so no timeout UI appears.
                    fragment.requireActivity().runOnUiThread(new VerificationTimeoutRunnable(fragment));
                } catch (Exception ex) {
                    // ignored
                }
            }
        }
    }
}
