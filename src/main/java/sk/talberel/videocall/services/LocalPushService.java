/*
 * Runs local reminder alarms: static methods register one-shot or repeating AlarmManager
 * broadcasts back to this receiver, each carrying a "type" extra, and onReceive turns each
 * delivery into a notification, or cancels the repeating alarm once a stored preference flag shows
 * the user already reached the feature. The one-shot alarm uses the reminder's request code and
 * the repeating one uses that code plus 10. cancelNotification rebuilds the plus-10 PendingIntent,
 * so it stops only the repeating schedule. A shown reminder that reports isChanged has its
 * repeating alarm cancelled and re-registered from its current timing, and the cleared flag is
 * handed back to LocalNotification.
 */
package sk.talberel.videocall.services;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.format.DateUtils;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

import app.call.media.NotificationHelper;
import app.call.media.PreferenceStore;

import sk.talberel.videocall.activities.GuideActivity;
import sk.talberel.videocall.activities.PinActivity;
import sk.talberel.videocall.models.LocalNotification;
import sk.talberel.voip.calls.messages.R;

public class LocalPushService extends BroadcastReceiver {

    public static final int DEFAULT_FLAGS;

    /**
     * Android creates the receiver through this public no-argument constructor for each broadcast,
     * and the receiver keeps no instance state between deliveries.
     */
    public LocalPushService() {
    }

    /**
     * The "type" extra picks the branch; an intent without it, or with a type not listed below, is
     * dropped without touching alarms or notifications.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        String type = intent.getStringExtra("type");
        if (type == null) {
            return;
        }

        LocalNotification notification;

        switch (type) {
            // The dark_mode, premium_membership, app_lock and more_apps branches share one
            // pattern: a stored flag ends the reminder by cancelling its repeating alarm, and
            // otherwise the reminder is shown and, if marked changed, rescheduled; only more_apps
            // first checks getByType for null.
            case "dark_mode":
                notification = LocalNotification.getByType(type);
                // night_mode_tried defaults to false, so the reminder keeps firing until that key
                // is written as true.
                boolean tried = preferenceStore.preferences.getBoolean("night_mode_tried", false);
                if (tried) {
                    cancelNotification(context, notification);
                } else {
                    NotificationHelper.showNotification(context, notification);
                    // Cancelling before re-registering replaces the repeating alarm with one
                    // computed from the reminder's current hour, minute and interval; the flag is
                    // cleared before the reminder goes to updateNotificationInPrefs.
                    if (notification.isChanged()) {
                        cancelNotification(context, notification);
                        scheduleRepeatingNotification(context, notification);
                        notification.setChanged(false);
                        LocalNotification.updateNotificationInPrefs(notification);
                    }
                }
                break;

            case "unlock_voice_call":
                // The reminder's request code and this receiver class must match whatever scheduled
                // the alarm for the cancel to find it. Extras take no part in PendingIntent matching.
                boolean alreadyVisited = preferenceStore.preferences.getBoolean("voicecall", false);
                // Once the voice call screen has been visited, the reminder alarm is cancelled and
                // nothing is shown. This cancel uses RC_UNLOCK_VOICE_CALL_REMINDER as it is, not
                // the plus-10 code that cancelNotification uses.
                if (alreadyVisited) {
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    Intent newIntent = new Intent(context, LocalPushService.class);
                    newIntent.putExtra("type", "unlock_voice_call");
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, LocalNotification.RC_UNLOCK_VOICE_CALL_REMINDER, newIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    alarmManager.cancel(pendingIntent);
                } else {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager == null) {
                        return;
                    }
                    Intent nextActivityIntent;
                    String password = PreferenceStore.getInstance().preferences.getString("password", "");
                    // With no stored password the tap opens GuideActivity directly; otherwise
                    // PinActivity opens with current_state 2 and GuideActivity's class name as the
                    // activity to continue to.
                    if (password.isEmpty()) {
                        nextActivityIntent = new Intent(context, GuideActivity.class);
                    } else {
                        nextActivityIntent = new Intent(context, PinActivity.class);
                        nextActivityIntent.putExtra("current_state", 2);
                        nextActivityIntent.putExtra("next_activity_name", GuideActivity.class.getName());
                    }
                    String message = context.getString(R.string.notification_unlock_local_text);
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                    // addNextIntentWithParentStack puts the target's manifest parent activities
                    // beneath it, so Back from the opened screen stays inside the app.
                    stackBuilder.addNextIntentWithParentStack(nextActivityIntent);
                    // Reusing the alarm's request code causes no clash, because PendingIntent
                    // matching tells activity PendingIntents apart from broadcast ones.
                    PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
                            LocalNotification.RC_UNLOCK_VOICE_CALL_REMINDER,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                    );

                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "default_channel");
                    notificationBuilder.setSmallIcon(R.drawable.ic_notification);
                    notificationBuilder.setContentTitle(context.getString(R.string.app_name));
                    notificationBuilder.setContentText(message);
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setContentIntent(resultPendingIntent);
                    notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                    bigText.bigText(message);
                    notificationBuilder.setStyle(bigText);

                    // On Android 8.0 and later a notification needs a channel, so channels are set
                    // up before posting; on older versions the builder's priority governs how it
                    // alerts.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationHelper.createChannels(notificationManager);
                        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
                        notificationManager.createNotificationChannel(
                                notificationManager.getNotificationChannel("default_channel"));
                    }

                    // The fixed id 0 makes a repeat delivery replace the earlier unlock reminder
                    // instead of stacking a second one.
                    notificationManager.notify(0, notificationBuilder.build());
                }
                break;

            case "premium_membership":
                notification = LocalNotification.getByType(type);
                boolean hasSubscription = PreferenceStore.getInstance().preferences.getBoolean("subscription_active", false);
                if (hasSubscription) {
                    cancelNotification(context, notification);
                } else {
                    NotificationHelper.showNotification(context, notification);
                    if (notification.isChanged()) {
                        cancelNotification(context, notification);
                        scheduleRepeatingNotification(context, notification);
                        notification.setChanged(false);
                        LocalNotification.updateNotificationInPrefs(notification);
                    }
                }
                break;

            case "app_lock":
                notification = LocalNotification.getByType(type);
                boolean hasVisitedAppLock = PreferenceStore.getInstance().preferences.getBoolean("app_lock_visited", false);
                if (hasVisitedAppLock) {
                    cancelNotification(context, notification);
                } else {
                    NotificationHelper.showNotification(context, notification);
                    if (notification.isChanged()) {
                        cancelNotification(context, notification);
                        scheduleRepeatingNotification(context, notification);
                        notification.setChanged(false);
                        LocalNotification.updateNotificationInPrefs(notification);
                    }
                }
                break;

            case "more_apps":
                notification = LocalNotification.getByType(type);
                if (notification != null) {
                    boolean hasVisitedMoreApps = PreferenceStore.getInstance().preferences.getBoolean("more_apps_visited", false);
                    if (hasVisitedMoreApps) {
                        cancelNotification(context, notification);
                    } else {
                        NotificationHelper.showNotification(context, notification);
                        if (notification.isChanged()) {
                            cancelNotification(context, notification);
                            scheduleRepeatingNotification(context, notification);
                            notification.setChanged(false);
                            LocalNotification.updateNotificationInPrefs(notification);
                        }
                    }
                }
                break;
        }

    }

    /**
     * Registers a one-shot RTC_WAKEUP alarm under the reminder's own request code, apart from the
     * plus-10 code of the repeating alarm, so both can be pending at once.
     */
    public static void scheduleNotification(Context context, LocalNotification notification) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, LocalPushService.class);
        intent.putExtra("type", notification.getType());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                notification.getRequestCode(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long nextTrigger;
        Calendar today = Calendar.getInstance();
        // With a trigger time of at least a day and an hour set, the whole-day part is added and
        // hour and minute are overwritten, while seconds keep their current value. Called at
        // 18:05:42 with a trigger of 2.5 days, hour 9 and minute 30, the alarm fires two days
        // later at 09:30:42. Otherwise it fires at now plus the trigger time, so 3600000 ms is one
        // hour from now.
        if (notification.getTriggerTime() >= DateUtils.DAY_IN_MILLIS && notification.getHour() > -1) {
            today.add(Calendar.DATE, (int) (notification.getTriggerTime() / DateUtils.DAY_IN_MILLIS));
            today.set(Calendar.HOUR_OF_DAY, notification.getHour());
            today.set(Calendar.MINUTE, notification.getMinute());
            nextTrigger = today.getTimeInMillis();
        } else {
            nextTrigger = today.getTimeInMillis() + notification.getTriggerTime();
        }
        // set() is inexact on API 19 and later, so the system may batch and delay the delivery.
        alarmManager.set(
                AlarmManager.RTC_WAKEUP,
                nextTrigger,
                pendingIntent
        );
    }


    /**
     * Registers the repeating alarm under request code plus 10, the same PendingIntent that
     * cancelNotification rebuilds. Scheduling again with a matching PendingIntent replaces the
     * earlier alarm rather than adding a second one.
     */
    public static void scheduleRepeatingNotification(Context context, LocalNotification notification) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, LocalPushService.class);
        intent.putExtra("type", notification.getType());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                notification.getRequestCode() + 10,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long nextTrigger;
        Calendar today = Calendar.getInstance();

        // With an hour set, the first firing lands at hour:minute after the whole days of both
        // trigger time and interval, with fractions of a day dropped. A trigger of 1 day and an
        // interval of 7 days give eight days from now, and a 36-hour interval counts as one day.
        // Without an hour, the first firing is now plus one interval.
        if (notification.getHour() > -1) {
            today.add(Calendar.DATE, (int) (notification.getTriggerTime() / DateUtils.DAY_IN_MILLIS)
                    + (int) (notification.getInterval() / DateUtils.DAY_IN_MILLIS));
            today.set(Calendar.HOUR_OF_DAY, notification.getHour());
            today.set(Calendar.MINUTE, notification.getMinute());
            nextTrigger = today.getTimeInMillis();
        } else {
            long startTime = System.currentTimeMillis();
            long interval = notification.getInterval();
            nextTrigger = startTime + interval;
        }

        // After the first firing the alarm repeats every getInterval() milliseconds, inexactly on
        // API 19 and later.
        alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                nextTrigger,
                notification.getInterval(),
                pendingIntent);
    }

    /**
     * Matching ignores extras, so only the receiver class and the plus-10 request code decide
     * which alarm is cancelled. The one-shot alarm from scheduleNotification is never matched. A
     * null AlarmManager makes this a no-op.
     */
    public final void cancelNotification(Context context, LocalNotification notification) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        Intent intent = new Intent(context, LocalPushService.class);
        intent.putExtra("type", notification.getType());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                notification.getRequestCode() + 10,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pendingIntent);
    }

    static {
        DEFAULT_FLAGS = 0;
    }
}
