package app.ui;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * Runs when the push token task completes and carries the signed-in uid on to the upload step.
 */
public final class TokenCompleteListener implements OnCompleteListener {

    public final VerificationFragment fragment;
    public final String uid;

    public TokenCompleteListener(VerificationFragment fragment, String uid) {
        this.fragment = fragment;
        this.uid = uid;
    }

    @Override
    public final void onComplete(Task task) {
        // A failed task or a null result does nothing; no failure is reported.
        if (task.isSuccessful() && task.getResult() != null) {
            String pushToken = (String) task.getResult();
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
                user.getIdToken(false).addOnSuccessListener(fragment.requireActivity(),
                        new ContactsUploadListener(uid, phoneNumber, pushToken, fragment));
            }
        }
    }
}
