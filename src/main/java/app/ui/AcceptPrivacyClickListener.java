/*
 * Handles the accept button on the privacy screen. If the user never saved a cookie choice, it
 * turns analytics and marketing cookies on, both in preferences and in Firebase Analytics. It then
 * records privacy acceptance and moves the setup activity to the permissions step.
 */
package app.ui;

import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.call.media.PreferenceStore;

public final class AcceptPrivacyClickListener implements View.OnClickListener {
    public final PrivacyPolicyFragment fragment;

    @Override
    public final void onClick(View view) {
        // Without an explicit choice in the cookie dialog, all cookies are enabled
        if (!this.fragment.cookiesConfigured) {
            this.fragment.prefs.editor.putBoolean("analytical_cookies_enabled", true);
            // Each put is followed by commit(), which writes the preferences to disk before the
            // next step.
            this.fragment.prefs.editor.commit();
            this.fragment.prefs.editor.putBoolean("marketing_cookies_enabled", true);
            this.fragment.prefs.editor.commit();
            FirebaseAnalytics.getInstance(this.fragment.setupActivity).setUserProperty("allow_personalized_ads", "true");
            FirebaseAnalytics.getInstance(this.fragment.setupActivity).setAnalyticsCollectionEnabled(true);
        }
        // Privacy acceptance is stored whether or not the cookie settings were changed, so it is
        // always saved before navigating.
        PreferenceStore prefs = PreferenceStore.getInstance();
        prefs.editor.putBoolean("privacy_accepted", true);
        prefs.editor.commit();
        this.fragment.setupActivity.showFragment("fragment_accept_permissions");
    }

    public AcceptPrivacyClickListener(PrivacyPolicyFragment privacyPolicyFragment) {
        this.fragment = privacyPolicyFragment;
    }
}
