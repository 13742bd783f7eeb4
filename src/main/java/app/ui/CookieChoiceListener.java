/*
 * Keeps the two cookie checkboxes consistent with each other, with the stored preferences and with
 * Firebase Analytics. Index 0 is the analytics choice; every other index is treated as the
 * marketing choice. Enabling marketing also turns analytics on, and disabling analytics also turns
 * marketing off. The opposite row in the dialog's list is clicked programmatically so that it
 * matches.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.ListView;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class CookieChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final PrivacyPolicyFragment fragment;

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (which != 0) {
            this.fragment.prefs.editor.putBoolean("marketing_cookies_enabled", isChecked);
            this.fragment.prefs.editor.commit();
            // Example: ticking marketing while analytics is unticked stores both flags as true,
            // enables collection, and then clicks row 0 so it shows as ticked.
            if (isChecked) {
                FirebaseAnalytics.getInstance(this.fragment.setupActivity).setUserProperty("allow_personalized_ads", "true");
                FirebaseAnalytics.getInstance(this.fragment.setupActivity).setAnalyticsCollectionEnabled(true);
                this.fragment.prefs.editor.putBoolean("analytical_cookies_enabled", true);
                this.fragment.prefs.editor.commit();
                if (!this.fragment.cookieListView.isItemChecked(0)) {
                    ListView listView = this.fragment.cookieListView;
                    listView.performItemClick(listView, 0, 0L);
                    return;
                }
                return;
            }
            // Unticking marketing turns off only personalized ads; analytics collection stays as
            // it is.
            FirebaseAnalytics.getInstance(this.fragment.setupActivity).setUserProperty("allow_personalized_ads", "false");
            return;
        }
        this.fragment.prefs.editor.putBoolean("analytical_cookies_enabled", isChecked);
        this.fragment.prefs.editor.commit();
        // Unticking analytics forces marketing off and unticks row 1 if it is ticked, keeping the
        // rule that marketing requires analytics.
        if (!isChecked) {
            this.fragment.prefs.editor.putBoolean("marketing_cookies_enabled", false);
            this.fragment.prefs.editor.commit();
            if (this.fragment.cookieListView.isItemChecked(1)) {
                ListView listView = this.fragment.cookieListView;
                listView.performItemClick(listView, 1, 0L);
            }
            FirebaseAnalytics.getInstance(this.fragment.setupActivity).setUserProperty("allow_personalized_ads", "false");
        }
        // Analytics collection follows the state of row 0, whichever way it was toggled.
        FirebaseAnalytics.getInstance(this.fragment.setupActivity).setAnalyticsCollectionEnabled(isChecked);
    }

    public CookieChoiceListener(PrivacyPolicyFragment privacyPolicyFragment) {
        this.fragment = privacyPolicyFragment;
    }
}
