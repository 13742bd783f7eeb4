/*
 * Robolectric tests of account deactivation. The first signs in with a phone credential, writes
 * the user's node and reaches DeactivateAccountActivity from the settings account entry. After
 * confirming, it waits for sign-out and checks that the node, the auth user and the stored phone
 * number and key are gone. Confirming the final dialog then returns to MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP. The second test runs signed out and checks that a failure dialog
 * appears and nothing is cleared.
 */
package sk.talberel.videocall.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.call.media.PreferenceStore;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.Repo;
import sk.talberel.voip.calls.messages.R;

@RunWith(RobolectricTestRunner.class)
public class DeactivateAccountActivityTest {
    @Test
    public void deactivatingRemovesTheAccountAndGoesBackToTheApp() throws Exception {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.signOut();
        PreferenceStore store = PreferenceStore.getInstance();
        store.editor.putString("my_phone_number", "+12015550150").putString("publicKey", "key").commit();
        // While signed out, settings hides the account entry.
        assertEquals(View.GONE, Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.account).getVisibility());

        // getLastIssuedCode supplies the code issued by sendVerificationCode, so sign-in completes
        // inside the test.
        auth.signInWithCredential(PhoneAuthProvider.getCredential(auth.sendVerificationCode("+12015550150"), FirebaseAuth.getLastIssuedCode()));
        String uid = auth.getUid();
        FirebaseDatabase.getInstance().getReference("users/" + uid).updateChildren(Collections.singletonMap("phoneNumber", "+12015550150"));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.account).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();

        DeactivateAccountActivity activity = Robolectric.buildActivity(DeactivateAccountActivity.class, next).setup().get();
        activity.findViewById(R.id.deactivate_button).performClick();
        clickOk();
        // Deletion finishes asynchronously; the loop idles the main looper every 50 ms, for up to
        // 5 seconds, until the uid clears.
        for (int i = 0; i < 100 && auth.getUid() != null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Repo.getInstance reads the database contents directly to show that users/<uid> was
        // removed.
        assertNull(Repo.getInstance().getValue(new Path("users/" + uid)));
        assertNull(auth.getUid());
        assertFalse(store.preferences.contains("my_phone_number") || store.preferences.contains("publicKey"));

        // This second clickOk answers the dialog shown after success.
        clickOk();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The flags must equal FLAG_ACTIVITY_CLEAR_TOP exactly, with no others set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedDeactivationKeepsTheAccount() {
        // With no signed-in user, deactivateAccount reports failure at once.
        FirebaseAuth.getInstance().signOut();
        PreferenceStore.getInstance().editor.putString("my_phone_number", "+12015550151").commit();
        DeactivateAccountActivity activity = Robolectric.buildActivity(DeactivateAccountActivity.class).setup().get();
        activity.findViewById(R.id.deactivate_button).performClick();
        clickOk();
        assertEquals(activity.getString(R.string.deactivate_account_failed), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals("+12015550151", PreferenceStore.getInstance().preferences.getString("my_phone_number", ""));
        // The button stays enabled because the no-user path returns before disabling it.
        assertTrue(activity.findViewById(R.id.deactivate_button).isEnabled());
    }

    /**
     * Presses the positive button of the latest dialog and idles the looper so its click handler
     * runs.
     */
    private static void clickOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
