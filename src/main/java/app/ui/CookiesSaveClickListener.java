/*
 * Marks the cookie dialog's Save press on the fragment, so the accept button keeps the user's
 * choice instead of enabling all cookies.
 */
package app.ui;

import android.content.DialogInterface;

public final class CookiesSaveClickListener implements DialogInterface.OnClickListener {
    public final PrivacyPolicyFragment fragment;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.cookiesConfigured = true;
    }

    public CookiesSaveClickListener(PrivacyPolicyFragment privacyPolicyFragment) {
        this.fragment = privacyPolicyFragment;
    }
}
