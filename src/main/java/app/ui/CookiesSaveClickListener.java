package app.ui;

import android.content.DialogInterface;

/**
 * Save button of the cookie dialog. It records that the user made an explicit cookie choice.
 */
public final class CookiesSaveClickListener implements DialogInterface.OnClickListener {
    public final PrivacyPolicyFragment fragment;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i2) {
        this.fragment.cookiesConfigured = true;
    }

    public CookiesSaveClickListener(PrivacyPolicyFragment privacyPolicyFragment) {
        this.fragment = privacyPolicyFragment;
    }
}
