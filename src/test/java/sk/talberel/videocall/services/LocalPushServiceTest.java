/*
 * Checks the local reminder notifications under Robolectric. Definitions stored as a JSON array
 * under local_notifications become alarms when MainActivity starts. Each alarm's broadcast, fed
 * straight to LocalPushService.onReceive, posts a notification whose tap opens a screen for its
 * type. The tests cover alarm times and intervals, the PIN screen put in front when a password is
 * set, rescheduling of a definition marked changed, and silenced reminders whose feature was
 * already reached. The helpers find an alarm by its PendingIntent request code, and read the last
 * intent a notification opens.
 */
package sk.talberel.videocall.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import sk.talberel.videocall.activities.GuideActivity;
import sk.talberel.videocall.activities.MainActivity;
import sk.talberel.videocall.activities.MoreAppsActivity;
import sk.talberel.videocall.activities.PinActivity;
import sk.talberel.videocall.activities.SubscriptionActivity;

@RunWith(RobolectricTestRunner.class)
public class LocalPushServiceTest {
    /**
     * Two definitions: premium_membership repeats at 09:30 with interval "day 3", and more_apps
     * has an empty repeat_time with interval "day 7"; the tests expect these under request codes
     * 1013 and 1010.
     */
    private static final String NOTIFICATIONS = "[{\"type\":\"premium_membership\",\"trigger_time\":\"day 2\",\"repeat_time\":\"09:30\",\"interval\":\"day 3\",\"title\":\"Go premium\",\"message\":\"No ads.\",\"active\":true},"
            + "{\"type\":\"more_apps\",\"trigger_time\":\"hour 5\",\"repeat_time\":\"\",\"interval\":\"day 7\",\"title\":\"More apps\",\"message\":\"See them.\",\"active\":true}]";

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void storeNotifications() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // commit writes synchronously, so the definitions are in place before any activity or
        // receiver reads them.
        prefs.edit().putString("local_notifications", NOTIFICATIONS).commit();
    }

    @Test
    public void firstStartSetsAlarmsAndEachOpensItsScreen() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // an afternoon clock, where the 12-hour field would put 09:30 at 21:30
        TimeZone afternoon = TimeZone.getTimeZone("GMT" + String.format("%+d", 14 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)));
        TimeZone.setDefault(afternoon);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals(6, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
        ScheduledAlarm premium = alarm(1013);
        Calendar at = Calendar.getInstance(afternoon);
        at.setTimeInMillis(premium.getTriggerAtMs());
        // Read in the afternoon zone, the trigger must sit at 9:30 on the 24-hour clock and not at
        // 21:30.
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // "day 3" is 3 × 86,400,000 = 259,200,000 ms.
        assertEquals(3 * 86400000L, premium.getIntervalMs());
        at.setTimeInMillis(alarm(1003).getTriggerAtMs());
        assertEquals("the one-shot alarm", 9, at.get(Calendar.HOUR_OF_DAY));
        assertFalse(prefs.getBoolean("first_app_start", true));

        // Each alarm is replayed through its saved type extra; 1013 opens SubscriptionActivity,
        // 1000 MoreAppsActivity and 1001 GuideActivity.
        assertEquals(SubscriptionActivity.class.getName(), opened(fire(premium)).getComponent().getClassName());
        assertEquals(MoreAppsActivity.class.getName(), opened(fire(alarm(1000))).getComponent().getClassName());
        assertEquals(GuideActivity.class.getName(), opened(fire(alarm(1001))).getComponent().getClassName());
    }

    @Test
    public void withPinEachNotificationOpensThePinFirstThenItsOwnScreen() {
        prefs.edit().putString("password", "1234").commit();
        String[] types = {"more_apps", "premium_membership", "unlock_voice_call"};
        Class<?>[] screens = {MoreAppsActivity.class, SubscriptionActivity.class, GuideActivity.class};
        Notification[] shown = new Notification[types.length];
        for (int i = 0; i < types.length; i++) {
            // All notifications are kept here because each deliver call cancels the ones shown
            // before it.
            shown[i] = deliver(types[i]);
        }
        for (int i = 0; i < types.length; i++) {
            Intent opened = opened(shown[i]);
            assertEquals(PinActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(types[i], screens[i].getName(), opened.getStringExtra("next_activity_name"));
            assertEquals(2, opened.getIntExtra("current_state", 0));
        }
    }

    @Test
    public void changedDefinitionIsRescheduledOnce() throws Exception {
        // Only the last object in the array, more_apps, gains "changed":true, because only it ends
        // with the replaced text.
        prefs.edit().putString("local_notifications", NOTIFICATIONS.replace("\"active\":true}]", "\"active\":true,\"changed\":true}]")).commit();
        deliver("more_apps");
        // Delivering the changed type reschedules it: alarm 1010 carries the 7-day interval, and
        // the flag is written back as false so it happens once.
        assertEquals(7 * 86400000L, alarm(1010).getIntervalMs());
        assertFalse(new JSONArray(prefs.getString("local_notifications", "")).getJSONObject(1).getBoolean("changed"));
    }

    @Test
    public void reachedFeatureStopsItsReminder() {
        // Marks both features as reached before MainActivity starts, so their reminders should
        // neither post nor stay scheduled.
        prefs.edit().putBoolean("more_apps_visited", true).putBoolean("voicecall", true).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(deliver("more_apps"));
        assertNull(deliver("unlock_voice_call"));
        assertNull(alarm(1010));
        assertNull(alarm(1002));
        // The premium reminder has no such flag set, so its alarm must remain.
        assertNotNull(alarm(1013));
    }

    /**
     * Matches on the request code of the alarm's PendingIntent; null when none matches, which the
     * reached-feature test relies on.
     */
    private ScheduledAlarm alarm(int requestCode) {
        for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
                return alarm;
            }
        }
        return null;
    }

    private Notification fire(ScheduledAlarm alarm) {
        return deliver(shadowOf(alarm.operation).getSavedIntent().getStringExtra("type"));
    }

    /** The alarm's broadcast of that type reaching the receiver; the notification it shows, or null. */
    private Notification deliver(String type) {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Clears earlier notifications so the list holds only this delivery's; its first entry, or
        // null when nothing was posted.
        manager.cancelAll();
        new LocalPushService().onReceive(app, new Intent(app, LocalPushService.class).putExtra("type", type));
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        return shown.isEmpty() ? null : shown.get(0);
    }

    private static Intent opened(Notification notification) {
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        // The last saved intent is the one brought to the front on tap, such as PinActivity when a
        // password is set.
        return intents[intents.length - 1];
    }
}
