/*
 * Feeds voice-message push payloads through FirebaseMessagingService under Robolectric, then
 * checks the notifications posted and the database state they change. The push helper builds the
 * message data from alternating key and value arguments. It then drains the main looper, so work
 * posted there has run before any assertion.
 */
package sk.talberel.videocall.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.main.AppUtils;
import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.Repo;
import sk.talberel.videocall.models.Contact;

@RunWith(RobolectricTestRunner.class)
public class VoiceMessagePushTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    private void push(String... data) {
        Bundle bundle = new Bundle();
        // Arguments come as key then value; an odd count throws when reading the value after the
        // last key.
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        FirebaseMessagingService.deliverMessage(context, new RemoteMessage(bundle));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dismissedMessageIsDeclinedAndAMutedSenderPostsNothing() throws Exception {
        push("action", "newVoiceMessage", "phoneNumber", "+421900444555", "voiceId", "voiceDismissed");
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New voice message from +421900444555", notification.extras.getString(Notification.EXTRA_TEXT));
        // Sending the delete intent acts as a swipe-away; once the looper drains, the message
        // state must read rejected.
        notification.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("rejected", Repo.getInstance().getValue(new Path("voiceMessages/voiceDismissed/state")));
        // with a second message, each notification opens its own
        push("action", "newVoiceMessage", "phoneNumber", "+421900444555", "voiceId", "voiceNext");
        Set<String> opened = new HashSet<>();
        // Each notification's content intent ends on its own voiceId, so the set must hold both
        // ids and not the same one twice.
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            Intent[] stack = shadowOf(shown.contentIntent).getSavedIntents();
            opened.add(stack[stack.length - 1].getStringExtra("voiceId"));
        }
        assertEquals(new HashSet<>(Arrays.asList("voiceDismissed", "voiceNext")), opened);

        // Clears earlier notifications so the empty check below sees only the muted sender's
        // message.
        manager.cancelAll();
        // Looks up the contact by the sender's number and mutes it, so its next voice message
        // posts nothing.
        Contact.insertMutedContact(AppUtils.getContactByPhoneNumber(context, "+421900444555"));
        push("action", "newVoiceMessage", "phoneNumber", "+421900444555", "voiceId", "voiceMuted");
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void messageStateTellsTheSender() {
        push("action", "voiceMessageState", "phoneNumber", "+421900555666");
        // A state update with no state field posts nothing; with "accepted" it posts a
        // notification telling the sender that the message was heard.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        push("action", "voiceMessageState", "phoneNumber", "+421900555666", "state", "accepted");
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("+421900555666 listened to your voice message", notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
