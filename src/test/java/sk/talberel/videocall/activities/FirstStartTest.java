/*
 * Drives a first launch end to end under Robolectric. An HttpStandIn over the stubs/standin folder
 * is given the app's default preferences. The splash screen must then start the setup screen. Two
 * presses of its primary button, with the audio and contacts permissions granted between them,
 * must start the main screen. nextStarted polls the main looper because the started intent can
 * appear only after later looper turns.
 */
package sk.talberel.videocall.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sk.talberel.voip.calls.messages.R;
import standin.HttpStandIn;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
    @Test
    public void firstStartGoesThroughSetupToMain() throws Exception {
        HttpStandIn servers = new HttpStandIn(new File("stubs/standin"));
        // The preferences are given before SplashActivity is built, so its setup() already runs
        // with them.
        servers.pointAppHere(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(SetupAppActivity.class.getName(), next.getComponent().getClassName());

        SetupAppActivity setup = Robolectric.buildActivity(SetupAppActivity.class, next).setup().get();
        setup.findViewById(R.id.button_primary).performClick();
        // Idling runs what the first click posted before the permissions are granted, so the
        // second click finds both held.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS);
        setup.findViewById(R.id.button_primary).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(setup).getComponent().getClassName());
        servers.stop();
    }

    /**
     * Tries up to 100 times with 100 ms sleeps, about 10 seconds. It returns null if nothing
     * started, and the caller's getComponent then throws.
     */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            // Sleeping only on a miss gives other threads time to post their results before the
            // next idle.
            if (next == null) Thread.sleep(100);
        }
        return next;
    }
}
