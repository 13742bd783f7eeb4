package app.ui;

import android.widget.Button;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

import sk.talberel.voip.calls.messages.R;

/**
 * Shows an error toast and restores the verify button, enabled with its "next" text, so the user
 * can submit again.
 */
public final class VerificationTimeoutRunnable implements Runnable {
    public final EnterCodeFragment fragment;

    @Override // java.lang.Runnable
    public final void run() {
        EnterCodeFragment enterCodeFragment = this.fragment;
        int defaultFlags = EnterCodeFragment.DEFAULT_FLAGS;
        Intrinsics.checkNotNullParameter(enterCodeFragment, "this$0");
        Toast.makeText(enterCodeFragment.getVerificationActivity(), "An error has occurred. Please, try again later or contact us for help.", 1).show();
        Button verifyButton = enterCodeFragment.getVerifyButton();
        verifyButton.setEnabled(true);
        verifyButton.setText(enterCodeFragment.getString(R.string.next));
    }

    public VerificationTimeoutRunnable(EnterCodeFragment enterCodeFragment) {
        this.fragment = enterCodeFragment;
    }
}
