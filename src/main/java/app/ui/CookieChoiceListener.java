package app.ui;

import android.content.DialogInterface;
import android.widget.ListView;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.call.media.PreferenceStore;

/**
 * Keeps the two cookie choices consistent: marketing (index 1) needs analytical (index 0). Each
 * change is committed at once and mirrored to Firebase Analytics.
 */
public final class CookieChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final PrivacyPolicyFragment fragment;

    @Override // android.content.DialogInterface.OnMultiChoiceClickListener
    public final void onClick(DialogInterface dialogInterface, int i2, boolean z) {
        PrivacyPolicyFragment privacyPolicyFragment = this.fragment;
        if (i2 != 0) {
            PreferenceStore preferenceStore = privacyPolicyFragment.prefs;
            preferenceStore.editor.putBoolean("marketing_cookies_enabled", Boolean.valueOf(z));
            preferenceStore.editor.commit();
            // Turning marketing on also turns analytical on. It ticks item 0 through a list click
            // if it is not ticked yet.
            if (z) {
                FirebaseAnalytics.getInstance(this.fragment.setupActivity).setUserProperty("allow_personalized_ads", "true");
                FirebaseAnalytics.getInstance(this.fragment.setupActivity).setAnalyticsCollectionEnabled(true);
                PreferenceStore preferenceStore2 = this.fragment.prefs;
                preferenceStore2.editor.putBoolean("analytical_cookies_enabled", true);
                preferenceStore2.editor.commit();
                if (!this.fragment.cookieListView.isItemChecked(0)) {
                    ListView listView = this.fragment.cookieListView;
                    listView.performItemClick(listView, 0, 0L);
                    return;
                }
                return;
            }
            FirebaseAnalytics.getInstance(this.fragment.setupActivity).setUserProperty("allow_personalized_ads", "false");
            return;
        }
        PreferenceStore preferenceStore3 = privacyPolicyFragment.prefs;
        preferenceStore3.editor.putBoolean("analytical_cookies_enabled", Boolean.valueOf(z));
        preferenceStore3.editor.commit();
        // Turning analytical off also turns marketing off and unticks item 1 the same way.
        if (!z) {
            PreferenceStore preferenceStore4 = this.fragment.prefs;
            preferenceStore4.editor.putBoolean("marketing_cookies_enabled", false);
            preferenceStore4.editor.commit();
            if (this.fragment.cookieListView.isItemChecked(1)) {
                ListView listView2 = this.fragment.cookieListView;
                listView2.performItemClick(listView2, 1, 0L);
            }
            FirebaseAnalytics.getInstance(this.fragment.setupActivity).setUserProperty("allow_personalized_ads", "false");
        }
        // Analytics collection follows the analytical choice on every index-0 change.
        FirebaseAnalytics.getInstance(this.fragment.setupActivity).setAnalyticsCollectionEnabled(z);
    }

    public CookieChoiceListener(PrivacyPolicyFragment privacyPolicyFragment) {
        this.fragment = privacyPolicyFragment;
    }
}
