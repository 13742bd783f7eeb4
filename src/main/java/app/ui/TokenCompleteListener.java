package app.ui;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * Runs when the token task completes and carries the entered code on to the upload step.
 */
public final class TokenCompleteListener implements OnCompleteListener {

    public final VerificationFragment fragment;
    public final String code;

    public TokenCompleteListener(VerificationFragment fragment, String code) {
        this.fragment = fragment;
        this.code = code;
    }

    @Override
    public final void onComplete(Task task) {
        VerificationFragment fragment = this.fragment;
        String code = this.code;

        // A failed task or a null result does nothing; no failure is reported.
        if (task.isSuccessful() && task.getResult() != null) {
            String token = (String) task.getResult();
            String phoneNumber = fragment.getVerificationActivity().getPhoneNumber().getNumber();
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            if (user == null) {
                // No signed-in user: report back on the UI thread
                try {
                    // Any exception from requireActivity() or posting is swallowed, and the timeout is then not
                    // shown.
                    fragment.requireActivity().runOnUiThread(new VerificationTimeoutRunnable(fragment));
                } catch (Exception e) {
                }
            } else {
                // Argument order: code becomes verificationToken and token becomes userCode in
                // ContactsUploadListener.
                user.getIdToken(false).addOnSuccessListener(fragment.requireActivity(),
                        new ContactsUploadListener(code, phoneNumber, token, fragment));
            }
        }
    }
}
