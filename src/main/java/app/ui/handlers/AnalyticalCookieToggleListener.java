/*
 * Handles a click on the analytical-cookie switch: it flips the activity's flag, stores it,
 * cascades the change to marketing cookies, then applies the flag to Firebase Analytics
 * collection. It shares the preference keys and activity flags with CookieToggleListener, which
 * cascades the other way. Together they keep marketing on only while analytical is on.
 */
package app.ui.handlers;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.call.media.PreferenceStore;
import sk.talberel.videocall.activities.CookiesSettingsActivity;

public final class AnalyticalCookieToggleListener implements View.OnClickListener {
    public AnalyticalCookieToggleListener(CookiesSettingsActivity activity, PreferenceStore prefs, SwitchCompat analyticalCookies, SwitchCompat marketingCookies) {
        this.activity = activity;
        this.prefs = prefs;
        this.analyticalCookies = analyticalCookies;
        this.marketingCookies = marketingCookies;
    }

    public final CookiesSettingsActivity activity;
    public final PreferenceStore prefs;
    public final SwitchCompat analyticalCookies;
    public final SwitchCompat marketingCookies;

    @Override
    public final void onClick(View view) {
        // XOR with true flips the stored flag instead of reading the switch. The flag therefore
        // matches the switch only if the two started equal.
        activity.analyticalCookiesEnabled ^= true;
        prefs.editor.putBoolean("analytical_cookies_enabled", activity.analyticalCookiesEnabled);
        prefs.editor.commit();
        // The switch's checked state, already changed by the click, decides the cascade.
        // Unchecking analytical forces marketing off in the switch, the flag, the preference and
        // the personalised-ads user property.
        if (!analyticalCookies.isChecked()) {
            // Without analytical cookies marketing cookies are turned off as well
            marketingCookies.setChecked(false);
            activity.marketingCookiesEnabled = false;
            prefs.editor.putBoolean("marketing_cookies_enabled", false);
            prefs.editor.commit();
            FirebaseAnalytics.getInstance(activity).setUserProperty("allow_personalized_ads", "false");
        }
        // This runs after the cascade in both branches, so analytics collection always follows the
        // freshly toggled flag.
        FirebaseAnalytics.getInstance(activity).setAnalyticsCollectionEnabled(activity.analyticalCookiesEnabled);
    }
}
