/*
 * Robolectric tests that drive SettingsActivity and CookiesSettingsActivity by clicking their
 * views, then check the intents they start, the toasts they show, the default shared preferences
 * they write and the FirebaseAnalytics instance they configure. Each click goes through the
 * clicked helper, which takes the started intent off the activity's shadow, so every assertion
 * sees only what that one click started. Cookie choices are read back from the shared prefs field
 * through assertSaved, which fails on a key that was never written.
 */
package sk.talberel.videocall.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sk.talberel.voip.calls.messages.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * The cookie activity is expected to use this same default preferences file, so the test can
     * seed a value before launch and read the results after each click.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void rowsOpenGuideMailLinksAndCookieSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(GuideActivity.class.getName(), clicked(settings, R.id.guide).getComponent().getClassName());
        Intent mail = clicked(settings, R.id.support);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com?subject=Voice%20Calls", mail.getDataString());
        assertEquals(settings.getString(R.string.privacy_policy_link), clicked(settings, R.id.privacy).getDataString());
        assertEquals(settings.getString(R.string.terms_link), clicked(settings, R.id.terms).getDataString());
        assertEquals(CookiesSettingsActivity.class.getName(), clicked(settings, R.id.cookies_settings).getComponent().getClassName());
        // After setup the activity is expected to have put exactly one view, the ad, into its
        // container.
        assertEquals(1, ((ViewGroup) settings.findViewById(R.id.ad_view_container)).getChildCount());
    }

    @Test
    public void withoutAnAppToOpenThemLinksToastAndMailDoesNothing() {
        // checkActivities(true) makes Robolectric throw for intents that no installed activity
        // resolves, so with no apps installed both rows must handle the failure and start nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertNull(clicked(settings, R.id.support));
        assertNull(clicked(settings, R.id.terms));
        // The latest toast is the one from the terms click, the last click made.
        assertEquals("No app found to open link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cookieSwitchesAreSavedPassedToAnalyticsAndKeptInStep() {
        // Analytical is seeded on and marketing left unset, so the switches open checked and
        // unchecked.
        prefs.edit().putBoolean("analytical_cookies_enabled", true).commit();
        CookiesSettingsActivity cookies = Robolectric.buildActivity(CookiesSettingsActivity.class).setup().get();
        SwitchCompat analytical = cookies.findViewById(R.id.analytical_cookies);
        SwitchCompat marketing = cookies.findViewById(R.id.marketing_cookies);
        assertTrue(analytical.isChecked());
        assertFalse(marketing.isChecked());
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(cookies);

        // Turning analytical off saves both flags as false and turns analytics collection off.
        analytical.performClick();
        assertSaved(false, false);
        assertFalse(analytics.collectionEnabled);

        // Marketing needs analytical: switching marketing on also checks analytical, saves both as
        // true, sets the personalized-ads property to "true" and turns collection back on.
        marketing.performClick();
        assertTrue(analytical.isChecked());
        assertSaved(true, true);
        assertEquals("true", analytics.userProperties.get("allow_personalized_ads"));
        assertTrue(analytics.collectionEnabled);

        // The reverse rule: analytical off also clears marketing, and the ads property and
        // collection follow.
        analytical.performClick();
        assertFalse(marketing.isChecked());
        assertSaved(false, false);
        assertEquals("false", analytics.userProperties.get("allow_personalized_ads"));
        assertFalse(analytics.collectionEnabled);

        // Marketing on and then off again leaves analytical on, so collection stays enabled while
        // personalized ads go back to "false".
        marketing.performClick();
        assertSaved(true, true);
        marketing.performClick();
        assertSaved(true, false);
        assertEquals("false", analytics.userProperties.get("allow_personalized_ads"));
        assertTrue(analytics.collectionEnabled);
    }

    /**
     * The default passed to getBoolean is the opposite of the expected value, so a key that was
     * never saved fails the check; for example, expecting false reads with a default of true.
     */
    private void assertSaved(boolean analytical, boolean marketing) {
        assertEquals(analytical, prefs.getBoolean("analytical_cookies_enabled", !analytical));
        assertEquals(marketing, prefs.getBoolean("marketing_cookies_enabled", !marketing));
    }

    /**
     * Returns null when the click started nothing; each call takes that intent off the shadow's
     * record, so the next call does not see it again.
     */
    private static Intent clicked(SettingsActivity settings, int row) {
        settings.findViewById(row).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }
}
