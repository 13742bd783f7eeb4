/*
 * Restores the verify button after a verification attempt times out, with an error toast, so the
 * user can try again.
 */
package app.ui;

import android.widget.Button;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

import sk.talberel.voip.calls.messages.R;

public final class VerificationTimeoutRunnable implements Runnable {
    public final EnterCodeFragment fragment;

    @Override
    public final void run() {
        Intrinsics.checkNotNullParameter(this.fragment, "this$0");
        Toast.makeText(this.fragment.getVerificationActivity(), "An error has occurred. Please, try again later or contact us for help.", Toast.LENGTH_LONG).show();
        Button verifyButton = this.fragment.getVerifyButton();
        // Re-enabling the button and resetting its text to "next" returns it to its ready state.
        verifyButton.setEnabled(true);
        verifyButton.setText(this.fragment.getString(R.string.next));
    }

    public VerificationTimeoutRunnable(EnterCodeFragment enterCodeFragment) {
        this.fragment = enterCodeFragment;
    }
}
