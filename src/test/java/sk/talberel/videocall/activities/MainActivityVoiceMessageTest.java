/*
 * Drives a voice message from sender to recipient on Robolectric. A sender opens MainActivity with
 * a recorded file and a recipient number, and the activity sends the take using the public key
 * stored for that recipient in the Repo's users node. A push then leads the recipient back into
 * MainActivity, which accepts the message and plays it. The send helper prepares the shared state
 * both tests rely on: a signed-in user, the sender's number in PreferenceStore, the recipient's
 * record and the take file. pushedFor reads the outcome back from the same Repo.
 */
package sk.talberel.videocall.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.call.media.CryptoHelper;
import app.call.media.PreferenceStore;
import app.main.VideoCallApp;
import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.Repo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityVoiceMessageTest {
    /**
     * Written as the recorded file, and expected back byte for byte when the recipient plays the
     * message.
     */
    private static final byte[] TAKE = "a recorded take".getBytes();

    /** Signs in as me, registers the recipient (uid, number, key) and opens main as the recorder does, under an ad if one is loaded. */
    private static void send(String recipientUid, String recipient, String publicKey, boolean adLoaded) throws Exception {
        // Loading the interstitial and draining the main looper first means an ad is ready when
        // the show_interstitial_ad extra asks for one. With adLoaded false, no ad is loaded.
        if (adLoaded) {
            VideoCallApp.instance.loadInterstitialAd(null);
            shadowOf(Looper.getMainLooper()).idle();
        }
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // The credential is built from the code that sendVerificationCode has just issued, so the
        // sign-in completes as the sender's number.
        auth.signInWithCredential(PhoneAuthProvider.getCredential(auth.sendVerificationCode("+421900000001"), FirebaseAuth.getLastIssuedCode()));
        PreferenceStore.getInstance().editor.putString("my_phone_number", "+421900000001").commit();
        Map<String, Object> user = new HashMap<>();
        user.put("phoneNumber", recipient);
        user.put("publicKey", publicKey);
        // The recipient's record carries both its number and its key. The "not a key" test depends
        // on this key being read when the message is sent.
        Repo.getInstance().setValue(new Path("users/" + recipientUid), user);
        // The take goes in the app's files dir, under the same name the notification test later
        // deletes.
        File take = new File(RuntimeEnvironment.getApplication().getFilesDir(), "voice_message.3gp");
        Files.write(take.toPath(), TAKE);
        Intent intent = new Intent().putExtra("show_interstitial_ad", true)
                .putExtra("output_file", take.getPath()).putExtra("phoneNumber", recipient);
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        // One second of main-looper time lets the send finish and show its toast before the caller
        // checks it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The message pushed for receiver, with its key under "id". */
    private static Map<String, Object> pushedFor(String receiver) {
        // This is null when no message exists yet. The ternary below turns that case into an empty
        // loop, so pushedFor returns null.
        Map<String, Map<String, Object>> all = (Map<String, Map<String, Object>>) Repo.getInstance().getValue(new Path("voiceMessages"));
        for (Map.Entry<String, Map<String, Object>> e : all == null ? Map.<String, Map<String, Object>>of().entrySet() : all.entrySet()) {
            if (receiver.equals(e.getValue().get("receiverPhoneNumber"))) {
                // The entry's key is added as "id" so the test can pass it on as voiceId. Only the
                // first matching entry is returned.
                e.getValue().put("id", e.getKey());
                return e.getValue();
            }
        }
        return null;
    }

    @Test
    public void sentMessageIsOpenedFromTheRecipientsNotification() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The recipient is given this device's own freshly generated public key, so the same key
        // pair serves both the send and the later open.
        CryptoHelper.generateAndStoreKeys();
        send("uidSendOpen", "+421900222333", PreferenceStore.getInstance().preferences.getString("publicKey", ""), true);
        assertEquals("Voice message has been sent successfully.", ShadowToast.getTextOfLatestToast());
        Map<String, Object> message = pushedFor("+421900222333");
        assertEquals("+421900000001", message.get("senderPhoneNumber"));

        // The push carries the newVoiceMessage action, the sender's number and the message key
        // found by pushedFor.
        Bundle push = new Bundle();
        push.putString("action", "newVoiceMessage");
        push.putString("phoneNumber", "+421900000001");
        push.putString("voiceId", (String) message.get("id"));
        FirebaseMessagingService.deliverMessage(context, new RemoteMessage(push));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification; its content intent saves the Intent that opens the
        // message.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // With the recorded file deleted, the bytes compared at the end cannot come from the
        // sender's file at its old path.
        new File(context.getFilesDir(), "voice_message.3gp").delete();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening from the notification changes the stored message's state to accepted.
        assertEquals("accepted", pushedFor("+421900222333").get("state"));
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        // The content URI handed to the player must yield exactly TAKE.
        assertArrayEquals(TAKE, context.getContentResolver().openInputStream(play.getData()).readAllBytes());
    }

    @Test
    public void aKeyThatCannotEncryptSendsNothing() throws Exception {
        // No ad is loaded here, and the recipient's stored key is plain text rather than a key.
        send("uidBadKey", "+421900333444", "not a key", false);
        assertEquals("An error has occurred while sending message.", ShadowToast.getTextOfLatestToast());
        // When the key cannot be used, nothing is stored under voiceMessages for the recipient.
        assertNull(pushedFor("+421900333444"));
    }
}
