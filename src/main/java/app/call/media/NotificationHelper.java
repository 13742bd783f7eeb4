/*
 * Posts local notifications and sets up their channels. showNotification maps a reminder's type to
 * an activity, sends the tap through PinActivity when a password is stored, and posts under a
 * random id so reminders stack. showCallStatusNotification posts a message about a contact's call
 * result under a fixed id, so each one replaces the last. On Android O and later, both make sure
 * the default and voice-call channels exist before posting. cancelNotification removes the
 * notification with id 1001.
 */
package app.call.media;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import java.util.Random;

import sk.talberel.videocall.activities.MainActivity;
import sk.talberel.videocall.activities.MoreAppsActivity;
import sk.talberel.videocall.activities.PinActivity;
import sk.talberel.videocall.activities.SettingsAppLockActivity;
import sk.talberel.videocall.activities.SubscriptionActivity;
import sk.talberel.videocall.models.Contact;
import sk.talberel.videocall.models.LocalNotification;
import sk.talberel.voip.calls.messages.R;

public class NotificationHelper {
    public static void showNotification(Context context, LocalNotification notification) {
        // Inactive reminders are dropped before any other work.
        if (!notification.isActive()) return;

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // When the system service is not available, nothing is posted.
        if (notificationManager == null) return;

        Class activityClass;

        // Any type other than the three listed opens MainActivity.
        switch (notification.getType()) {
            case "premium_membership":
                activityClass = SubscriptionActivity.class;
                break;
            case "app_lock":
                activityClass = SettingsAppLockActivity.class;
                break;
            case "more_apps":
                activityClass = MoreAppsActivity.class;
                break;
            default:
                activityClass = MainActivity.class;
                break;
        }

        Intent intent;
        PreferenceStore prefs = PreferenceStore.getInstance();
        String password = prefs.preferences.getString("password", "");
        // With a password stored, the tap opens PinActivity in state 2 instead and carries the
        // chosen activity's class name as next_activity_name.
        if (password.isEmpty()) {
            intent = new Intent(context, activityClass);
        } else {
            intent = new Intent(context, PinActivity.class);
            intent.putExtra("current_state", 2);
            intent.putExtra("next_activity_name", activityClass.getName());
        }

        // The reminder's own request code keeps each type's PendingIntent apart, so one PIN
        // screen's target does not retarget another's.
        PendingIntent contentIntent = TaskStackBuilder.create(context)
                .addNextIntentWithParentStack(intent)
                .getPendingIntent(notification.getRequestCode(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // On O and later a notification needs an existing channel, which createChannels below
        // makes sure of before posting.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "default_channel");
        mBuilder.setSmallIcon(R.drawable.ic_notification);
        mBuilder.setContentTitle(notification.getTitle());
        mBuilder.setContentText(notification.getMessage());
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(notification.getMessage());
        mBuilder.setStyle(style);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannels(notificationManager);
            // Reminders ask for vibration and lights, while the call status notification below
            // asks for lights only.
            mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
            NotificationChannel channel = notificationManager.getNotificationChannel("default_channel");
            notificationManager.createNotificationChannel(channel);
        }

        // A new random id keeps each reminder as its own notification; two only replace each other
        // if the random ids happen to match.
        notificationManager.notify(new Random().nextInt(), mBuilder.build());
    }

    public static void showCallStatusNotification(Context context, String state, Contact contact) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;

        // Falls back to the E.164 number when the contact has no name.
        String displayString = TextUtils.isEmpty(contact.getContactName()) ?
                contact.getPhoneNumberE164() : contact.getContactName();
        String message = "";
        // Any state other than accepted, rejected or busy leaves the message empty, and the
        // notification still posts.
        switch(state) {
            case "accepted":
                message = context.getString(R.string.video_message_accepted, displayString);
                break;
            case "rejected":
                message = context.getString(R.string.video_message_rejected, displayString);
                break;
            case "busy":
                message = context.getString(R.string.video_call_busy, displayString);
                break;
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "default_channel");
        mBuilder.setSmallIcon(R.drawable.ic_notification);
        mBuilder.setContentTitle(context.getString(R.string.app_name));
        mBuilder.setContentText(message);
        mBuilder.setAutoCancel(true);
        mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(message);
        mBuilder.setStyle(style);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannels(notificationManager);
            mBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
            NotificationChannel channel = notificationManager.getNotificationChannel("default_channel");
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 means a newer call status replaces the one before.
        notificationManager.notify(0, mBuilder.build());
    }

    /**
     * Each channel is created only when it is absent, because the system keeps a channel's
     * settings once it exists. The default channel buzzes twice for 250 ms with the default
     * notification sound. The voice-call channel is silent and uses the long pattern from
     * createVibrationPattern.
     */
    public static void createChannels(NotificationManager notificationManager) {
        String channelId = "default_channel";

        NotificationChannel notificationChannel =
                notificationManager.getNotificationChannel(channelId);
        if (notificationChannel == null) {
            String channelName = "default";
            notificationChannel = new NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH
            );

            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setVibrationPattern(new long[]{0, 250, 250, 250});

            AudioAttributes audioAttributes =
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build();
            notificationChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI,
                    audioAttributes);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationChannel voiceCallChannel =
                notificationManager.getNotificationChannel("new_voice_call_channel");
        if (voiceCallChannel == null) {
            String channelName = "Voice Calls";
            voiceCallChannel = new NotificationChannel(
                    "new_voice_call_channel",
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH
            );

            voiceCallChannel.enableLights(true);
            voiceCallChannel.setLightColor(Color.BLUE);

            voiceCallChannel.setVibrationPattern(createVibrationPattern());

            voiceCallChannel.setSound(null, null);
            notificationManager.createNotificationChannel(voiceCallChannel);
        }
    }

    /**
     * Builds 31 values: a 0 ms start delay, then alternating on and off times. Odd indices take
     * bip[1] = 1500 and even ones bip[0] = 1000, so the pattern reads 0, 1500, 1000, 1500 and so
     * on, ending on 1000 at index 30. That gives 15 buzzes of 1.5 s with 1 s gaps.
     */
    public static long [] createVibrationPattern() {
        long[] bip = { 1000, 1500 };
        long[] pattern = new long[1 + bip.length * 15];
        pattern[0] = 0L;
        for (int i = 1; i < pattern.length; i++) {
            pattern[i] = bip[i % 2 == 0 ? 0 : 1];
        }
        return pattern;
    }

    public static void cancelNotification(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;

        notificationManager.cancel(1001);
    }
}
