/*
 * Robolectric tests for SetupAppActivity, the first-run screen. They cover the cookie dialog
 * opened from the description text and the primary button: its first click accepts privacy, saves
 * the cookie flags to PreferenceStore and configures FirebaseAnalytics, and its later clicks start
 * Dexter's permission flow. idle runs after every step that posts work to the main looper, because
 * dialogs, preference writes and activity starts appear only once the posted tasks have run.
 * lastStarted empties the shadow's record of started intents, so each check sees only what the
 * latest click started.
 */
package sk.talberel.videocall.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.call.media.PreferenceStore;
import app.ui.AcceptPermissionsFragment;
import sk.talberel.voip.calls.messages.R;

@RunWith(RobolectricTestRunner.class)
public class SetupAppActivityTest {
    /**
     * The result arrays passed with these permissions give one code per entry, in the same order.
     */
    private static final String[] PERMISSIONS = AcceptPermissionsFragment.requiredPermissions;

    @Test
    public void cookieChoiceIsKeptAndARefusedPermissionIsAskedAgain() {
        SetupAppActivity setup = Robolectric.buildActivity(SetupAppActivity.class).setup().get();
        TextView text = setup.findViewById(R.id.desc2);
        Spanned spanned = (Spanned) text.getText();
        // Only the non-URL clickable spans are clicked, which opens the cookie dialog without
        // starting a link intent.
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            if (!(span instanceof URLSpan)) {
                span.onClick(text);
            }
        }
        AlertDialog cookies = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = cookies.getListView();
        // Item 1 is marketing and item 0 is analytical: checking marketing also checks analytical,
        // and unchecking analytical then clears marketing, so both end off.
        choices.performItemClick(choices, 1, 1);
        assertTrue("marketing needs analytical", choices.isItemChecked(0));
        choices.performItemClick(choices, 0, 0);
        assertFalse("analytical off takes marketing along", choices.isItemChecked(1));
        // Confirming the dialog makes the primary-button click below save this choice, not the
        // all-on default that the other test checks.
        cookies.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        setup.findViewById(R.id.button_primary).performClick();
        idle();
        SharedPreferences prefs = PreferenceStore.getInstance().preferences;
        assertTrue(prefs.getBoolean("privacy_accepted", false));
        assertFalse(prefs.getBoolean("analytical_cookies_enabled", true));
        assertFalse(prefs.getBoolean("marketing_cookies_enabled", true));
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(setup);
        assertFalse(analytics.collectionEnabled);
        assertEquals("false", analytics.userProperties.get("allow_personalized_ads"));

        // refused: nothing happens
        DexterActivity dexter = askForPermissions(setup);
        // The denial is fed straight into DexterActivity as the system's answer; after it, the
        // last started intent is the system permission request and the setup screen stays open.
        dexter.onRequestPermissionsResult(requestCode(dexter), PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", lastStarted(setup).getAction());
        assertFalse(setup.isFinishing());

        // asked again: the dialog first, then the system's request
        for (String permission : PERMISSIONS) {
            // Once the system reports that a rationale should be shown, the next button click
            // first shows the permission-required dialog.
            shadowOf(setup.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        dexter = askForPermissions(setup);
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(setup.getString(R.string.permission_required_text), ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The permissions are granted on the application as well as reported to Dexter, so the
        // app's own permission checks pass too; setup then starts MainActivity and finishes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        dexter.onRequestPermissionsResult(requestCode(dexter), PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(MainActivity.class.getName(), lastStarted(setup).getComponent().getClassName());
        assertTrue(setup.isFinishing());
    }

    @Test
    public void acceptingWithoutAChoiceTurnsAllCookiesOn() {
        SetupAppActivity setup = Robolectric.buildActivity(SetupAppActivity.class).setup().get();
        // Collection is switched off first, so the true value checked later can only come from
        // accepting with no choice made.
        FirebaseAnalytics.getInstance(setup).setAnalyticsCollectionEnabled(false);
        setup.findViewById(R.id.button_primary).performClick();
        idle();
        SharedPreferences prefs = PreferenceStore.getInstance().preferences;
        assertTrue(prefs.getBoolean("analytical_cookies_enabled", false));
        assertTrue(prefs.getBoolean("marketing_cookies_enabled", false));
        assertTrue(FirebaseAnalytics.getInstance(setup).collectionEnabled);
        assertEquals("true", FirebaseAnalytics.getInstance(setup).userProperties.get("allow_personalized_ads"));
    }

    private static DexterActivity askForPermissions(SetupAppActivity setup) {
        // Clears any intents already recorded, so the lookup after the click sees only what that
        // click started.
        lastStarted(setup);
        setup.findViewById(R.id.button_primary).performClick();
        idle();
        Intent dexter = lastStarted(setup);
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
        // The DexterActivity is built from the captured intent, so its shadow records the
        // permission request that requestCode reads.
        return Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
    }

    /** The activity started last; the ones before it are dropped. */
    private static Intent lastStarted(SetupAppActivity setup) {
        // Each call takes one intent off the record, so the empty-bodied loop only empties it; the
        // value returned is what the first call gave, or null if nothing was started.
        Intent last = shadowOf(setup).getNextStartedActivity();
        while (shadowOf(setup).getNextStartedActivity() != null) {
        }
        return last;
    }

    private static int requestCode(DexterActivity dexter) {
        // The result must carry the request code Dexter used, or it would not match its pending
        // request.
        return shadowOf(dexter).getLastRequestedPermission().requestCode;
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so posted work has taken effect before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
