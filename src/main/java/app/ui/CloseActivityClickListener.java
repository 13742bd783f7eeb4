/*
 * Click handler for the finish button of the verification-complete screen; it reports success to
 * the caller of the hosting activity and closes it.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

/**
 * Close the activity after verification is complete.
 */
public final class CloseActivityClickListener implements View.OnClickListener {
    public final VerificationCompleteFragment fragment;

    public CloseActivityClickListener(VerificationCompleteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // finish the activity
        fragment.activity.setResult(Activity.RESULT_OK);
        // The result is set before finish so the caller receives RESULT_OK.
        fragment.activity.finish();
    }
}
