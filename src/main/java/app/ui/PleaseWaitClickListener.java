/*
 * On click, it first tells the fragment the number is confirmed, then disables the button and
 * shows please_wait so it cannot be pressed again.
 */
package app.ui;

import android.view.View;
import android.widget.Button;

import sk.talberel.voip.calls.messages.R;

public final class PleaseWaitClickListener implements View.OnClickListener {

    public final VerifyPhoneFragment fragment;
    public final Button button;

    public PleaseWaitClickListener(VerifyPhoneFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        fragment.onNumberConfirmed();
        button.setEnabled(false);
        button.setText(fragment.getString(R.string.please_wait));
    }
}
