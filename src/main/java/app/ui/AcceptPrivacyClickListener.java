package app.ui;

import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.call.media.PreferenceStore;

/**
 * Accept button of the privacy step. It stores the acceptance and moves on to the permissions
 * step.
 */
public final class AcceptPrivacyClickListener implements View.OnClickListener {
    public final PrivacyPolicyFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PrivacyPolicyFragment privacyPolicyFragment = this.fragment;
        // Without an explicit choice in the cookie dialog, all cookies are enabled
        if (!privacyPolicyFragment.cookiesConfigured) {
            PreferenceStore preferenceStore = privacyPolicyFragment.prefs;
            preferenceStore.editor.putBoolean("analytical_cookies_enabled", true);
            preferenceStore.editor.commit();
            PreferenceStore preferenceStore2 = this.fragment.prefs;
            preferenceStore2.editor.putBoolean("marketing_cookies_enabled", true);
            preferenceStore2.editor.commit();
            // Same analytics state that CookieChoiceListener sets when marketing is turned on.
            FirebaseAnalytics.getInstance(this.fragment.setupActivity).setUserProperty("allow_personalized_ads", "true");
            FirebaseAnalytics.getInstance(this.fragment.setupActivity).setAnalyticsCollectionEnabled(true);
        }
        // Acceptance is stored in every case, before switching to the permissions fragment.
        PreferenceStore preferenceStore3 = PreferenceStore.getInstance();
        preferenceStore3.editor.putBoolean("privacy_accepted", true);
        preferenceStore3.editor.commit();
        this.fragment.setupActivity.showFragment("fragment_accept_permissions");
    }

    public AcceptPrivacyClickListener(PrivacyPolicyFragment privacyPolicyFragment) {
        this.fragment = privacyPolicyFragment;
    }
}
