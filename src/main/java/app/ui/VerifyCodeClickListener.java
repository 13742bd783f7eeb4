package app.ui;

import android.view.View;
import android.widget.Toast;

import sk.talberel.voip.calls.messages.R;

/**
 * Click listener for the verify button.
 * Only calls submitCode() if the field is not empty
 * and a verification id is present.
 */
public final class VerifyCodeClickListener implements View.OnClickListener {

    public final EnterCodeFragment fragment;

    public VerifyCodeClickListener(EnterCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Clears an earlier error so a corrected entry no longer shows the old message.
        fragment.getCodeEditText().setError(null);
        String code = fragment.getCodeEditText().getText().toString();
        // Stored even when empty or when no verification id exists.
        fragment.enteredCode = code;
        if (code.length() == 0) {
            fragment.getCodeEditText().setError(fragment.getString(R.string.verification_code_empty));
        } else {
            String verificationId = fragment.getVerificationActivity().verificationId;
            // Without a verification id there is nothing to submit the code against, so only a
            // short toast is shown.
            if (verificationId == null || verificationId.length() == 0) {
                Toast.makeText(fragment.getVerificationActivity(), "Could not verify code. Please, try again or email us for help.", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // Disabled before submitting so repeated taps cannot submit the code twice.
                fragment.getVerifyButton().setEnabled(false);
                fragment.getVerifyButton().setText(fragment.getString(R.string.please_wait));
                fragment.submitCode();
            }
        }
    }
}
