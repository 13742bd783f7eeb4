/*
 * Turns Firebase Cloud Messaging data messages into notifications and state updates, choosing the
 * work by the "action" entry of the data map. An incoming call gets a full-screen call
 * notification with accept and decline actions and marks the user's record as received in Firebase
 * Realtime Database. A hang-up records a missed call, clears the call notification and posts a
 * call-back notification. Voice messages and newly registered contacts produce ordinary
 * notifications, call-state messages go to NotificationHelper, decline and dismiss actions are
 * broadcasts to NotificationReceiver, and onNewToken forwards refreshed push tokens to
 * FirebaseUserStore.
 */
package sk.talberel.videocall.services;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import androidx.core.app.NotificationCompat;

import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import app.main.AppUtils;
import app.main.VideoCallApp;
import app.call.media.FirebaseUserStore;
import app.call.media.NotificationHelper;
import app.call.media.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sk.talberel.videocall.activities.IncomingCallActivity;
import sk.talberel.videocall.activities.MainActivity;
import sk.talberel.videocall.activities.VoiceCallActivity;
import sk.talberel.videocall.models.Contact;
import sk.talberel.voip.calls.messages.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * An absent or unknown action is ignored. VideoCallApp.instance, not the service, serves as
     * the Context for contact lookups and notifications.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();

        if (data != null) {
            String action = data.get("action");
            if (action == null) return;

            String phoneNumber;

            NotificationManager notificationManager;
            Context context = VideoCallApp.instance;
            Random random = new Random();

            switch (action) {
                case "newVoiceCall":
                    context = VideoCallApp.instance;
                    phoneNumber = data.get("phoneNumber");
                    Contact contact = AppUtils.getContactByPhoneNumber(context, phoneNumber);
                    // A muted contact gets no notification, and since callShown stays false, no
                    // received state is written either.
                    boolean callShown = false;

                    if (!contact.isMuted()) {
                        notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
                        if (notificationManager == null) {
                            return;
                        }

                        callShown = true;
                        String title = context.getString(R.string.new_video_call_title);
                        String contactName = contact.getContactName();
                        // The text names the contact when a name is known and falls back to the
                        // phone number from the payload.
                        String message = context.getString(R.string.new_video_call_text, !TextUtils.isEmpty(contactName) ? contactName : phoneNumber);
                        // Lock state is sampled once and passed as keyguard_locked to both the
                        // full-screen and accept screens; a missing KeyguardManager counts as
                        // unlocked.
                        boolean isLocked = false;
                        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(KEYGUARD_SERVICE);
                        if (keyguardManager != null) {
                            if (keyguardManager.isKeyguardLocked()) {
                                isLocked = true;
                            }
                        }

                        Intent fullScreenIntent = new Intent();
                        fullScreenIntent.setClass(context, IncomingCallActivity.class);
                        fullScreenIntent.setAction(IncomingCallActivity.class.getName());
                        fullScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        fullScreenIntent.putExtra("phoneNumber", data.get("phoneNumber"));
                        fullScreenIntent.putExtra("roomName", data.get("roomName"));
                        fullScreenIntent.putExtra("userId", data.get("userId"));
                        fullScreenIntent.putExtra("keyguard_locked", isLocked);
                        // The contact id serves as request code, so calls from different contacts
                        // hold separate PendingIntents, while a repeat call from the same contact
                        // overwrites the extras through FLAG_UPDATE_CURRENT.
                        PendingIntent fullScreenPendingIntent = PendingIntent.getActivity(context, contact.getId(),
                                fullScreenIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


                        Intent intent = new Intent();
                        intent.setClass(context, VoiceCallActivity.class);
                        intent.setAction(VoiceCallActivity.class.getName());
                        // 1001 is the id the notification is posted under below, passed on to
                        // VoiceCallActivity as notification_id.
                        intent.putExtra("notification_id", 1001);
                        intent.putExtra("room_name", data.get("roomName"));
                        intent.putExtra("calling_number", data.get("phoneNumber"));
                        intent.putExtra("from_notification", true);
                        intent.putExtra("keyguard_locked", isLocked);

                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                        // Accepting opens VoiceCallActivity above its manifest parent stack, with
                        // room name and caller number in the extras.
                        stackBuilder.addNextIntentWithParentStack(intent);
                        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                        // One decline broadcast serves as both the Decline action and the delete
                        // intent, so swiping the notification away is handled like declining the
                        // call.
                        Intent declineCallIntent = new Intent(context, NotificationReceiver.class);
                        declineCallIntent.setAction("voice_call_decline");
                        PendingIntent declinePendingIntent = PendingIntent.getBroadcast(context, 1, declineCallIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "new_voice_call_channel");
                        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
                        notificationBuilder.setContentTitle(title);
                        notificationBuilder.setContentText(message);
                        notificationBuilder.setAutoCancel(true);

                        long[] pattern = NotificationHelper.createVibrationPattern();
                        notificationBuilder.setVibrate(pattern);
                        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                        notificationBuilder.setCategory(NotificationCompat.CATEGORY_CALL);
                        // A full-screen intent on a high-priority call notification lets the
                        // system open IncomingCallActivity directly when the device is locked or
                        // idle, instead of only showing a heads-up.
                        notificationBuilder.setFullScreenIntent(fullScreenPendingIntent, true);
                        notificationBuilder.setDeleteIntent(declinePendingIntent);
                        // 37500 ms, that is 37.5 seconds, after posting the system removes the
                        // notification if it is still shown.
                        notificationBuilder.setTimeoutAfter(37500);

                        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                        bigText.bigText(message);
                        notificationBuilder.setStyle(bigText);

                        notificationBuilder.addAction(R.drawable.ic_check_circle, context.getString(R.string.accept), resultPendingIntent);
                        notificationBuilder.addAction(R.drawable.ic_delete, context.getString(R.string.decline), declinePendingIntent);

                        // On Android 8.0 and later the settings of new_voice_call_channel, not the
                        // builder's priority, decide how the alert behaves, so channels are set up
                        // before notify.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationHelper.createChannels(notificationManager);
                            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
                            notificationManager.createNotificationChannel(
                                    notificationManager.getNotificationChannel("new_voice_call_channel"));
                        }

                        // The fixed id 1001 means a second incoming call replaces the first
                        // notification instead of adding another.
                        notificationManager.notify(1001, notificationBuilder.build());
                    }

                    // Only a shown call is reported. updateChildren writes roomName and state
                    // under users/<uid> and leaves that node's other children alone. The write is
                    // skipped when no user is signed in or the payload has no roomName.
                    if (callShown) {
                        String userId = FirebaseAuth.getInstance().getUid();
                        if (userId == null) {
                            break;
                        }
                        String roomName = data.get("roomName");
                        if (roomName == null) {
                            break;
                        }

                        HashMap<String, Object> updates = new HashMap<>();
                        updates.put("roomName", roomName);
                        updates.put("state", "received");

                        FirebaseDatabase.getInstance()
                                .getReference("users")
                                .child(userId)
                                .updateChildren(updates);
                    }
                    break;

                case "voiceMessageState":
                    phoneNumber = data.get("phoneNumber");
                    String state = data.get("state");
                    // A message without a state is ignored; otherwise the looked-up contact and
                    // the state are handed to NotificationHelper.
                    if (state != null) {
                        contact = AppUtils.getContactByPhoneNumber(context, phoneNumber);
                        NotificationHelper.showCallStatusNotification(VideoCallApp.instance, state, contact);
                    }
                    break;

                case "newVoiceMessage":
                    context = VideoCallApp.instance;
                    phoneNumber = data.get("phoneNumber");
                    String voiceId = data.get("voiceId");
                    contact = AppUtils.getContactByPhoneNumber(context, phoneNumber);

                    // A muted contact gets no notification, so no delete intent exists that could
                    // later report this message as declined.
                    if (contact.isMuted()) {
                        break;
                    }

                    notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
                    if (notificationManager == null) {
                        break;
                    }

                    String title = context.getString(R.string.app_name);
                    String contactName = contact.getContactName();
                    String message = context.getString(R.string.new_video_message_text, !TextUtils.isEmpty(contactName) ? contactName : phoneNumber);

                    Intent intent = new Intent();
                    intent.setClass(context, MainActivity.class);
                    intent.setAction(MainActivity.class.getName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("isReceiver", "yes");
                    intent.putExtra("voiceId", voiceId);
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                    stackBuilder.addNextIntentWithParentStack(intent);
                    // A request code from voiceId's hash gives each message its own PendingIntent
                    // and extras. Messages without a voiceId share code 0, and with
                    // FLAG_UPDATE_CURRENT the later one's extras replace the earlier one's; the
                    // same happens when two ids hash alike.
                    PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(voiceId == null ? 0 : voiceId.hashCode(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    Intent declineMessageIntent = new Intent(context, NotificationReceiver.class);
                    declineMessageIntent.setAction("voice_message_declined");
                    declineMessageIntent.putExtra("voiceId", voiceId);
                    // FLAG_CANCEL_CURRENT invalidates any earlier broadcast PendingIntent with the
                    // same request code, so only the newest notification's delete intent still
                    // fires, carrying its own voiceId.
                    PendingIntent deleteIntent = PendingIntent.getBroadcast(context, voiceId == null ? 0 : voiceId.hashCode(), declineMessageIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "default_channel");
                    notificationBuilder.setSmallIcon(R.drawable.ic_notification);
                    notificationBuilder.setContentTitle(title);
                    notificationBuilder.setContentText(message);
                    notificationBuilder.setContentIntent(resultPendingIntent);
                    notificationBuilder.setDeleteIntent(deleteIntent);
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                    NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                    bigText.bigText(message);
                    notificationBuilder.setStyle(bigText);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationHelper.createChannels(notificationManager);
                        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
                        notificationManager.createNotificationChannel(
                                notificationManager.getNotificationChannel("default_channel"));
                    }

                    // A random id makes each message a separate notification instead of replacing
                    // the previous one.
                    notificationManager.notify(random.nextInt(), notificationBuilder.build());
                    break;

                case "newVoiceCallHangUp":
                    context = VideoCallApp.instance;
                    phoneNumber = data.get("phoneNumber");
                    contact = AppUtils.getContactByPhoneNumber(context, phoneNumber);
                    // The hang-up is stored as an unaccepted recent call stamped with the current
                    // time; a JSONException while storing it is swallowed so the notification work
                    // still runs.
                    contact.setAccepted(false);
                    contact.setDate(System.currentTimeMillis());
                    try {
                        Contact.insertRecentContact(contact);
                    } catch (JSONException ignored) {
                    }

                    NotificationHelper.cancelNotification(context);

                    context = VideoCallApp.instance;
                    notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        // One random id serves as notification id, PendingIntent request code and
                        // notification_id extra, so each missed call gets its own notification and
                        // Call back intent, and VoiceCallActivity receives the id of the
                        // notification that launched it.
                        int notificationId = random.nextInt();

                        intent = new Intent(context, VoiceCallActivity.class);
                        intent.putExtra("calling_number", contact.getPhoneNumberE164());
                        intent.putExtra("from_notification", true);
                        intent.putExtra("notification_id", notificationId);

                        stackBuilder = TaskStackBuilder.create(context);
                        stackBuilder.addNextIntentWithParentStack(intent);

                        resultPendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                        contactName = contact.getContactName();
                        // Without a contact name the text shows the E.164 form of the number.
                        message = context.getString(R.string.missed_call_from, TextUtils.isEmpty(contactName) ? contact.getPhoneNumberE164() : contactName);
                        notificationBuilder = new NotificationCompat.Builder(context, "default_channel");
                        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
                        notificationBuilder.setContentTitle(context.getString(R.string.missed_call));
                        notificationBuilder.setContentText(message);
                        bigText = new NotificationCompat.BigTextStyle();
                        bigText.bigText(message);
                        notificationBuilder.setStyle(bigText);
                        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                        notificationBuilder.setAutoCancel(true);
                        // No content intent is set, so only the Call back action carries an
                        // intent.
                        notificationBuilder.addAction(R.drawable.ic_check_circle, context.getString(R.string.call_back), resultPendingIntent);

                        notificationManager.notify(notificationId, notificationBuilder.build());
                    }

                    // After the local cleanup the user's status is reset and an implicit
                    // voice_call_decline broadcast is sent with no target component. On Android
                    // 8.0 and later such a broadcast reaches receivers registered at runtime for
                    // that action, not ones declared only in the manifest.
                    FirebaseUserStore.resetUserStatus();

                    Intent declineBroadcast = new Intent();
                    declineBroadcast.setAction("voice_call_decline");
                    context.sendBroadcast(declineBroadcast);

                    break;

                case "newUserRegistered":
                    phoneNumber = data.get("phoneNumber");
                    // A payload without a phone number ends processing without notifying or
                    // saving.
                    if (phoneNumber == null) {
                        return;
                    }

                    // The notification may be skipped while the number is still saved, since the
                    // two steps run independently.
                    showNewUserNotification(VideoCallApp.instance, phoneNumber);
                    saveContactToPreferences(phoneNumber);

                    break;
            }
        }
    }

    /**
     * Notifies only when the number resolves to a contact with a name, so a number with no known
     * name is saved without any notification. A tap opens MainActivity with show_contact_list set.
     */
    private void showNewUserNotification(Context context, String phoneNumber) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        String title = context.getString(R.string.app_name);
        Contact contact = AppUtils.getContactByPhoneNumber(context, phoneNumber);

        if (TextUtils.isEmpty(contact.getContactName())) {
            return;
        }

        String message = context.getString(R.string.new_user_registered, contact.getContactName());

        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.setAction(MainActivity.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("show_contact_list", true);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntentWithParentStack(intent);
        // Every new-user notification uses request code 0 with identical extras, so they share one
        // PendingIntent that opens the contact list.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "default_channel");
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);
        notificationBuilder.setContentIntent(resultPendingIntent);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(message);
        notificationBuilder.setStyle(bigText);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.createChannels(notificationManager);
            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
            notificationManager.createNotificationChannel(
                    notificationManager.getNotificationChannel("default_channel"));
        }

        Random random = new Random();
        // A random id keeps notifications for several newly registered contacts side by side.
        notificationManager.notify(random.nextInt(), notificationBuilder.build());
    }

    private void saveContactToPreferences(String phoneNumber) {
        try {
            PreferenceStore preferenceStore = PreferenceStore.getInstance();
            JSONArray jsonArray = preferenceStore.getJsonArray("verified_phone_numbers");

            // The check runs on the serialized array text, for the number as a whole quoted entry.
            // The number is appended and committed only when the check finds it absent, which keeps
            // the stored list free of duplicates.
            if (jsonArray.toString().indexOf(JSONObject.quote(phoneNumber)) < 0) {
                jsonArray.put(phoneNumber);
                preferenceStore.editor.putString("verified_phone_numbers", jsonArray.toString());
                // commit writes synchronously on the calling thread. A JSONException while reading
                // or extending the array is swallowed and leaves the stored list unchanged.
                preferenceStore.editor.commit();
            }
        } catch (JSONException ignored) {
        }
    }

    @Override
    public void onNewToken(String token) {
        // Each refreshed token is handed unchanged to FirebaseUserStore.savePushToken.
        FirebaseUserStore.savePushToken(token);
    }
}
