/*
 * Checks GuideActivity's unlock and dismiss paths. For a plain user, the watch-ad text is shown,
 * and the unlock click starts VerificationActivity with request code 0 only after a looper turn. A
 * RESULT_OK reply then sets the "voicecall" preference, starts MainActivity and finishes the
 * guide. With "subscription_active" set, the text is gone and the click starts verification at
 * once. "Not now" finishes the guide only once the main looper has run.
 */
package sk.talberel.videocall.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import sk.talberel.voip.calls.messages.R;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void unlockGoesThroughTheRewardedAdAndVerificationToVoiceCalls() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.watch_ad_text).getVisibility());

        guide.findViewById(R.id.local_unlock_btn).performClick();
        // The click itself starts nothing; the verification screen appears only after idle() runs
        // what the click posted.
        assertNull(shadowOf(guide).getNextStartedActivityForResult());
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult verification = shadowOf(guide).getNextStartedActivityForResult();
        assertEquals(VerificationActivity.class.getName(), verification.intent.getComponent().getClassName());
        assertEquals(0, verification.requestCode);

        // Returning RESULT_OK for the same intent drives the guide's result handling, which sets
        // the flag, starts MainActivity and finishes.
        shadowOf(guide).receiveResult(verification.intent, Activity.RESULT_OK, null);
        assertTrue(prefs.getBoolean("voicecall", false));
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void subscriberSeesNoAdAndUnlocksAtOnce() {
        // commit rather than apply, so the flag is written before the activity reads it during
        // setup().
        prefs.edit().putBoolean("subscription_active", true).commit();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(View.GONE, guide.findViewById(R.id.watch_ad_text).getVisibility());

        guide.findViewById(R.id.local_unlock_btn).performClick();
        // No idle() here: for a subscriber the click starts verification synchronously.
        assertEquals(VerificationActivity.class.getName(), shadowOf(guide).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void notNowLeavesAfterTheInterstitialOnce() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.local_not_now).performClick();
        // Right after the click the guide is still running; the finish comes only from work the
        // looper runs.
        assertFalse(guide.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(guide.isFinishing());
    }
}
