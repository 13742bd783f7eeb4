/*
 * Click handler that makes the fragment's verification activity run its back-press handling.
 */
package app.ui;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {

    public final VerifyPhoneFragment fragment;

    public BackClickListener(VerifyPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.getVerificationActivity().onBackPressed();
    }
}
