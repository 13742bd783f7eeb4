/*
 * Exercises the incoming voice call flow driven by data pushes built in push() and handed to
 * FirebaseMessagingService. A "newVoiceCall" push from CALLEE must set the user's state to
 * "received" and roomName in the Realtime Database, read back through Repo. It must also post
 * notification 1001, whose full-screen intent opens IncomingCallActivity. Accepting starts
 * VoiceCallActivity, and the test then plays the caller's side with RSA room keys, an encrypted
 * private key in Firestore and a Peer. Declining by button, swipe, back, timeout or the
 * notification's delete intent must reset the state to an empty string. A "newVoiceCallHangUp"
 * push must close the prompt and leave a missed-call notification with a call-back action.
 */
package sk.talberel.videocall.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sk.talberel.videocall.activities.VoiceCallActivityTest.CALLEE;
import static sk.talberel.videocall.activities.VoiceCallActivityTest.THIRD;
import static sk.talberel.videocall.activities.VoiceCallActivityTest.idle;
import static sk.talberel.videocall.activities.VoiceCallActivityTest.signIn;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.main.AppUtils;
import app.call.media.CryptoHelper;
import app.call.media.PreferenceStore;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.Repo;
import sk.talberel.videocall.models.Contact;
import sk.talberel.voip.calls.messages.R;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallActivityTest {
    String me, uid, room;
    NotificationManager notifications;

    @Before
    public void host() {
        // The rings pulse for ever: frames come only as the clock moves (idle() moves it a frame).
        ShadowChoreographer.setPaused(true);
        // Every media source gets a 600000 ms duration and no preparation delay, so the ringtone
        // player has media info for whatever it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Registers VoiceCallActivityTest.Contacts under the "com.android.contacts" authority, so
        // contact lookups through that authority reach it.
        Robolectric.buildContentProvider(VoiceCallActivityTest.Contacts.class).create("com.android.contacts");
        // 10000000 plus a value below 89999999 is always eight digits. For example, 12345678 gives
        // me = "421912345678", and room is "room" followed by that.
        me = "4219" + (10000000 + new Random().nextInt(89999999));
        // signIn takes the number with a leading plus and returns the uid whose users/<uid>/state
        // and roomName the tests check.
        uid = signIn("+" + me);
        room = "room" + me;
        notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void callPushPromptsAndAcceptJoinsTheRoom() throws Exception {
        // The caller's app made the room: its entry and the room's public key.
        KeyPair roomKeys = keys();
        FirebaseFirestore.getInstance().collection(room).document(CALLEE).set(new HashMap<>());
        // The room's public key is stored Base64-encoded, in a document and a field both named
        // "publicKey".
        FirebaseFirestore.getInstance().collection(room).document("publicKey").set(Collections.singletonMap("publicKey", base64(roomKeys.getPublic().getEncoded())));
        // Our own key pair must exist before the push, because the call screen publishes our
        // public key at room/me, which the caller side reads below.
        CryptoHelper.generateAndStoreKeys();

        push("newVoiceCall", "+" + CALLEE);
        // Reading Repo directly shows what the push wrote once idle() has run everything it
        // posted.
        assertEquals("received", Repo.getInstance().getValue(new Path("users/" + uid + "/state")));
        assertEquals(room, Repo.getInstance().getValue(new Path("users/" + uid + "/roomName")));
        // The prompt is found by the notification id 1001, and the activity is built from the
        // intent saved in its full-screen PendingIntent.
        Notification notification = shadowOf(notifications).getNotification(1001);
        Intent prompt = shadowOf(notification.fullScreenIntent).getSavedIntent();
        ActivityController<IncomingCallActivity> shown = Robolectric.buildActivity(IncomingCallActivity.class, prompt).setup();
        IncomingCallActivity incoming = shown.get();
        assertEquals("Bob", ((TextView) incoming.findViewById(R.id.caller)).getText().toString());
        // covered and shown again while ringing, it rings on (a player in a wrong state fails, as on a device)
        shadowOf(incoming.ringtonePlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // The pause/resume round trip must leave the player playing, not stopped or failed.
        shown.pause().resume();
        assertTrue(incoming.ringtonePlayer.isPlaying());

        incoming.findViewById(R.id.accept_button).performClick();
        assertTrue(incoming.isFinishing());
        // Accepting must also cancel notification 1001, not only finish the prompt.
        assertNull(shadowOf(notifications).getNotification(1001));
        Intent accepted = shadowOf(incoming).getNextStartedActivity();
        VoiceCallActivity call = Robolectric.buildActivity(VoiceCallActivity.class, accepted).setup().get();
        idle();

        // The caller's app shares the room's private key for our public key, and answers our offer.
        CryptoHelper crypto = new CryptoHelper(call);
        // The room's private key goes to a cache file as Base64 because encryptFrom reads from a
        // Uri. It is encrypted for the public key the call screen stored at room/me.
        File key = new File(call.getCacheDir(), "room_key");
        Files.write(key.toPath(), base64(roomKeys.getPrivate().getEncoded()).getBytes(StandardCharsets.UTF_8));
        crypto.encryptFrom(Uri.fromFile(key), CryptoHelper.parsePublicKey(VoiceCallActivityTest.document(room + "/" + me).getString("publicKey")));
        Map<String, Object> shared = new HashMap<>();
        shared.put("publicKey", PreferenceStore.getInstance().preferences.getString("publicKey", ""));
        shared.put("privateKey", crypto.encryptedData);
        shared.put("encryptedKey", crypto.encryptedKey);
        // Writing to our own document in the room is what hands the call screen the encrypted
        // private key and the key that unlocks it.
        FirebaseFirestore.getInstance().collection(room).document(me).set(shared);
        new VoiceCallActivityTest.Peer(room, CALLEE, me);
        idle();
        // A visible duration layout shows the call connected, and the keys the screen decrypted
        // must equal the pair made at the start.
        assertEquals(View.VISIBLE, call.durationLayout.getVisibility());
        assertEquals(roomKeys.getPublic(), call.publicKey);
        assertEquals(roomKeys.getPrivate(), call.privateKey);
    }

    @Test
    public void promptIsAnsweredBySwipeAndDeclinedByButtonSwipeBackNotificationAndTimeout() throws Exception {
        // A 300 px move to the right answers; the same move to the left declines.
        IncomingCallActivity bySwipe = swipe(prompt(), 300);
        assertTrue(bySwipe.isFinishing());
        assertEquals(VoiceCallActivity.class.getName(), shadowOf(bySwipe).getNextStartedActivity().getComponent().getClassName());

        IncomingCallActivity byButton = prompt();
        byButton.findViewById(R.id.deny_button).performClick();
        assertDeclined(byButton);
        assertDeclined(swipe(prompt(), -300));
        IncomingCallActivity byBack = prompt();
        byBack.onBackPressed();
        assertDeclined(byBack);
        IncomingCallActivity byTimeout = prompt();
        // After 37400 ms the prompt is still up, and 200 ms more (37600 ms in all) ends it, so its
        // timeout lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(37400));
        assertFalse(byTimeout.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertDeclined(byTimeout);

        // The notification's decline action (and its swipe away) reset the state as well.
        push("newVoiceCall", "+" + CALLEE);
        Notification notification = shadowOf(notifications).getNotification(1001);
        // Sending the delete intent is what dismissing the notification does; idle() lets its
        // handling run.
        notification.deleteIntent.send();
        idle();
        assertEquals("", Repo.getInstance().getValue(new Path("users/" + uid + "/state")));
        assertNull(shadowOf(notifications).getNotification(1001));
    }

    @Test
    public void mutedContactRingsNot() throws Exception {
        // With CALLEE muted, the push posts no notification and writes no state, so the state
        // stays null rather than "".
        Contact.insertMutedContact(AppUtils.getContactByPhoneNumber(RuntimeEnvironment.getApplication(), "+" + CALLEE));
        push("newVoiceCall", "+" + CALLEE);
        assertNull(shadowOf(notifications).getNotification(1001));
        assertNull(Repo.getInstance().getValue(new Path("users/" + uid + "/state")));
    }

    @Test
    public void hangUpPushClosesThePromptAndLeavesAMissedCall() throws Exception {
        push("newVoiceCall", "+" + CALLEE);
        IncomingCallActivity incoming = Robolectric.buildActivity(IncomingCallActivity.class,
                shadowOf(shadowOf(notifications).getNotification(1001).fullScreenIntent).getSavedIntent()).setup().get();
        push("newVoiceCallHangUp", "+" + CALLEE);
        assertTrue(incoming.isFinishing());
        assertNull(shadowOf(notifications).getNotification(1001));
        // The newest recent contact must be this missed call, saved as not accepted.
        Contact missed = Contact.getRecentContacts().get(0);
        assertEquals("+" + CALLEE, missed.getPhoneNumberE164());
        assertFalse(missed.isAccepted());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.call_back), notification.actions[0].title.toString());
        // The action's PendingIntent holds several intents; the second is the one that must start
        // VoiceCallActivity with the caller's number.
        Intent callBack = shadowOf(notification.actions[0].actionIntent).getSavedIntents()[1];
        assertEquals(VoiceCallActivity.class.getName(), callBack.getComponent().getClassName());
        assertEquals("+" + CALLEE, callBack.getStringExtra("calling_number"));

        // with a second missed call, each notification calls back its own caller
        push("newVoiceCallHangUp", "+" + THIRD);
        Set<String> callers = new HashSet<>();
        for (StatusBarNotification missedCall : notifications.getActiveNotifications()) {
            Intent back = shadowOf(missedCall.getNotification().actions[0].actionIntent).getSavedIntents()[1];
            // Each call-back intent carries its own notification's id, so two missed calls yield
            // two notifications, each tied to its caller.
            assertEquals(missedCall.getId(), back.getIntExtra("notification_id", 0));
            callers.add(back.getStringExtra("calling_number"));
        }
        assertEquals(new HashSet<>(Arrays.asList("+" + CALLEE, "+" + THIRD)), callers);
    }

    /**
     * Idles first so a decline that posts its work has finished; a decline must leave the state as
     * an empty string, not remove it.
     */
    void assertDeclined(Activity prompt) {
        idle();
        assertTrue(prompt.isFinishing());
        assertEquals("", Repo.getInstance().getValue(new Path("users/" + uid + "/state")));
    }

    /**
     * Sets the state to "received" as a push would, then builds the prompt straight from the
     * phoneNumber and roomName extras, bypassing the notification.
     */
    IncomingCallActivity prompt() {
        FirebaseDatabase.getInstance().getReference("users/" + uid).child("state").setValue("received");
        Intent intent = new Intent().putExtra("phoneNumber", "+" + CALLEE).putExtra("roomName", room);
        return Robolectric.buildActivity(IncomingCallActivity.class, intent).setup().get();
    }

    /**
     * Sends down, move and up 50 ms apart at y = 500, moving from x = 400 by distance. For
     * example, 300 ends at x = 700 and -300 ends at x = 100.
     */
    static IncomingCallActivity swipe(IncomingCallActivity prompt, float distance) {
        long now = SystemClock.uptimeMillis();
        prompt.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 500, 0));
        prompt.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 400 + distance, 500, 0));
        prompt.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 400 + distance, 500, 0));
        return prompt;
    }

    /**
     * Builds the same data keys a call push carries, delivers it to the app's messaging service,
     * then idles so all posted work has run before the caller asserts.
     */
    void push(String action, String from) {
        Bundle data = new Bundle();
        data.putString("action", action);
        data.putString("phoneNumber", from);
        data.putString("roomName", room);
        FirebaseMessagingService.deliverMessage(RuntimeEnvironment.getApplication(), new RemoteMessage(data));
        idle();
    }

    /**
     * A fresh 2048-bit RSA pair serves as the room's keys in each test that needs them.
     */
    static KeyPair keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /**
     * Base64.DEFAULT wraps lines at 76 characters and ends with a newline; the stored keys are
     * written in that form here.
     */
    static String base64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
}
