/*
 * Checks what the app does on two push events under Robolectric: a new messaging token, and a
 * message that announces a newly registered phone number. The token is expected under the
 * signed-in user's node in the database. An announcement is expected to post a notification naming
 * the contact and to add each number only once to the stored verified list.
 */
package sk.talberel.videocall.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.call.media.PreferenceStore;
import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.Repo;
import sk.talberel.videocall.activities.VerificationActivityTest;

@RunWith(RobolectricTestRunner.class)
public class AccountPushTest {
    @Test
    public void aNewTokenIsStoredForTheSignedInUser() {
        Context app = RuntimeEnvironment.getApplication();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.signOut();
        // This token arrives while nobody is signed in and must not be stored; the null check on
        // users/null below shows it did not land under a null uid.
        FirebaseMessagingService.deliverNewToken(app);

        // Builds the credential from the id that sendVerificationCode returns for this number and
        // the last code issued, so sign-in succeeds before the second token arrives.
        auth.signInWithCredential(PhoneAuthProvider.getCredential(auth.sendVerificationCode("+12015550140"), FirebaseAuth.getLastIssuedCode()));
        String token = FirebaseMessagingService.deliverNewToken(app);
        // The token returned by the second delivery must be stored at users/<uid>/pushToken.
        assertEquals(token, Repo.getInstance().getValue(new Path("users/" + auth.getUid() + "/pushToken")));
        assertNull(Repo.getInstance().getValue(new Path("users/null")));
    }

    @Test
    public void aNewUserIsAnnouncedForANamedContactAndSavedOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Registers a contact named Dora with +12015550141; +12015550142 is not a contact.
        VerificationActivityTest.Contacts.register(new String[]{"3", "Dora", "+12015550141"});
        // Sends an unknown number, then Dora's number twice; the stored list keeps each number
        // once in arrival order, giving ["+12015550142","+12015550141"].
        for (String number : new String[]{"+12015550142", "+12015550141", "+12015550141"}) {
            Bundle data = new Bundle();
            data.putString("action", "newUserRegistered");
            data.putString("phoneNumber", number);
            FirebaseMessagingService.deliverMessage(app, new RemoteMessage(data));
        }
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, posted.size());
        assertEquals("Dora now uses private voice calls", shadowOf(posted.get(0)).getContentText());
        assertEquals("[\"+12015550142\",\"+12015550141\"]",
                PreferenceStore.getInstance().preferences.getString("verified_phone_numbers", ""));
    }
}
