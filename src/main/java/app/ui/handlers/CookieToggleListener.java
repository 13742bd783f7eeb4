/*
 * Handles a click on the marketing-cookie switch: it flips the activity's flag, stores it, and
 * sets the personalised-ads user property from the switch. It mirrors
 * AnalyticalCookieToggleListener and shares its preference keys and flags. Turning marketing on
 * drags analytical on with it, so the pair never has marketing on alone.
 */
package app.ui.handlers;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.call.media.PreferenceStore;
import sk.talberel.videocall.activities.CookiesSettingsActivity;

public final class CookieToggleListener implements View.OnClickListener {
    public CookieToggleListener(CookiesSettingsActivity activity, PreferenceStore prefs, SwitchCompat marketingCookies, SwitchCompat analyticalCookies) {
        this.activity = activity;
        this.prefs = prefs;
        this.marketingCookies = marketingCookies;
        this.analyticalCookies = analyticalCookies;
    }

    public final CookiesSettingsActivity activity;
    public final PreferenceStore prefs;
    public final SwitchCompat marketingCookies;
    public final SwitchCompat analyticalCookies;

    @Override
    public final void onClick(View view) {
        // XOR with true flips the stored flag without reading the switch, so it matches the switch
        // only if both started equal.
        activity.marketingCookiesEnabled ^= true;
        prefs.editor.putBoolean("marketing_cookies_enabled", activity.marketingCookiesEnabled);
        prefs.editor.commit();
        // Checking marketing turns on personalised ads and forces analytical on as well:
        // collection, switch, flag and preference.
        if (marketingCookies.isChecked()) {
            // Marketing cookies also require analytical cookies
            FirebaseAnalytics.getInstance(activity).setUserProperty("allow_personalized_ads", "true");
            FirebaseAnalytics.getInstance(activity).setAnalyticsCollectionEnabled(true);
            analyticalCookies.setChecked(true);
            activity.analyticalCookiesEnabled = true;
            prefs.editor.putBoolean("analytical_cookies_enabled", true);
            prefs.editor.commit();
        } else {
            // Unchecking marketing clears only the personalised-ads property. Analytics collection
            // and the analytical switch stay as they are.
            FirebaseAnalytics.getInstance(activity).setUserProperty("allow_personalized_ads", "false");
        }
    }
}
