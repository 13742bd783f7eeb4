/*
 * Runs on the UI thread after verification fails. If the fragment has a yes button, it re-enables
 * it and restores its yes label, reversing the disabled please-wait state.
 */
package app.ui;

import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import sk.talberel.voip.calls.messages.R;

/**
 * Failure report on the UI thread: a long toast and the yes button restored.
 */
public final class VerificationFailedRunnable implements Runnable {

    /**
     * The toast and the yes string come from this activity rather than from the fragment.
     */
    public final FragmentActivity activity;
    public final VerifyPhoneFragment fragment;

    public VerificationFailedRunnable(FragmentActivity activity, VerifyPhoneFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        Toast.makeText(activity,
                "Verification failed. Please, try again or email us for help.", Toast.LENGTH_LONG)
                .show();
        Button yesButton = fragment.yesButton;
        // Without a button, only the toast appears.
        if (yesButton != null) {

            yesButton.setEnabled(true);
            yesButton.setText(activity.getString(R.string.yes));
        }
    }
}
