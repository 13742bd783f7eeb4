/*
 * Holds one scheduled local reminder read from the JSON array stored under local_notifications in
 * PreferenceStore. getByType finds the entry with a matching type, and parseJSON turns its textual
 * times into milliseconds plus an hour and minute. toJSON writes back the original text, so a
 * parse-and-write cycle keeps the stored format. updateNotificationInPrefs only clears the changed
 * flag of the matching stored entry, and getRequestCode maps each type to a fixed integer code.
 */
package sk.talberel.videocall.models;

import android.text.TextUtils;
import android.text.format.DateUtils;

import app.call.media.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalNotification {
    /**
     * Values compared with the "type" field of stored entries and switched on in getRequestCode.
     */
    public static final String UNLOCK_VOICE_CALL = "unlock_voice_call";
    public static final String PREMIUM_MEMBERSHIP = "premium_membership";
    public static final String MORE_APPS = "more_apps";
    public static final String APP_LOCK = "app_lock";
    public static final String DARK_MODE = "dark_mode";

    /**
     * Request codes per type; RC_DARK_MODE shares the value 1004 with RC_APP_LOCK.
     */
    private static final int RC_MORE_APPS = 1000;
    public static final int RC_UNLOCK_VOICE_CALL = 1001;
    public static final int RC_UNLOCK_VOICE_CALL_REMINDER = 1002;
    private static final int RC_PREMIUM_MEMBERSHIP = 1003;
    private static final int RC_APP_LOCK = 1004;
    private static final int RC_DARK_MODE = RC_APP_LOCK;

    private String type;
    private long triggerTime = 0;
    /**
     * Time of day as "H:mm" text, split into hour and minute by setRepeatTime.
     */
    private String repeatTime;
    private int hour;
    private int minute;
    /**
     * Repeat interval in milliseconds, derived from _interval.
     */
    private long interval;
    private String title;
    private String message;
    private boolean changed;
    private boolean active;

    /**
     * Raw "unit count" strings as stored, for example "hour 2"; toJSON writes these back instead
     * of the millisecond values.
     */
    private String _interval;
    private String _triggerTime;

    /**
     * Only the first stored entry whose type equals the given notification's type gets
     * changed=false; no other field of the passed object is written. The array is rewritten even
     * when no entry matches, and a JSONException skips the write.
     */
    public static void updateNotificationInPrefs(LocalNotification notification) {
        try {
            JSONArray notificationsArray = PreferenceStore.getInstance().getJsonArray("local_notifications");
            for (int i = 0; i < notificationsArray.length(); i++) {
                JSONObject jsonObject = notificationsArray.getJSONObject(i);
                String type = jsonObject.optString("type");
                if (!type.equals(notification.type))
                    continue;
                jsonObject.put("changed", false);
                break;
            }
            PreferenceStore store = PreferenceStore.getInstance();
            store.editor.putString("local_notifications", notificationsArray.toString());
            store.editor.commit();
        } catch (JSONException ignored) {
        }
    }

    /**
     * Returns a fresh object that stays blank (null type, zero times) when no entry matches; a
     * JSONException partway through parseJSON keeps the fields set before it. Number-format or
     * missing-token errors from parseTimeFromString are not caught here.
     */
    public static LocalNotification getByType(String type) {
        LocalNotification notification = new LocalNotification();
        try {
            JSONArray notificationsArray = PreferenceStore.getInstance().getJsonArray("local_notifications");
            for (int i = 0; i < notificationsArray.length(); i++) {
                JSONObject jsonObject = notificationsArray.getJSONObject(i);
                String entryType = jsonObject.optString("type");
                if (!entryType.equals(type))
                    continue;
                notification.parseJSON(jsonObject);
                break;
            }
        } catch (JSONException ignored) {
        }
        return notification;
    }

    /**
     * Expects "<unit> <count>" split on whitespace: "hour 2" gives 2 × 3,600,000 = 7,200,000 ms,
     * and an unknown unit counts seconds, so "sec 30" gives 30,000. The int count is widened to
     * long before the multiply. A missing count throws ArrayIndexOutOfBoundsException and a
     * non-numeric one throws NumberFormatException.
     */
    private long parseTimeFromString(String interval) {
        String[] split = interval.split("\\s+");
        int time = Integer.parseInt(split[1]);
        long factor;
        switch (split[0]) {
            case "minute":
                factor = DateUtils.MINUTE_IN_MILLIS;
                break;
            case "hour":
                factor = DateUtils.HOUR_IN_MILLIS;
                break;
            case "day":
                factor = DateUtils.DAY_IN_MILLIS;
                break;
            default:
                factor = DateUtils.SECOND_IN_MILLIS;
                break;
        }
        return time * factor;
    }

    /**
     * "9:30" gives hour 9 and minute 30; a null or empty repeat time sets hour to -1 and leaves
     * minute unchanged. It reads repeatTime, so that field must be assigned first.
     */
    private void setRepeatTime() {
        if (TextUtils.isEmpty(repeatTime)) {
            hour = -1;
            return;
        }
        String[] split = repeatTime.split(":");
        hour = Integer.parseInt(split[0]);
        minute = Integer.parseInt(split[1]);
    }

    /**
     * Compares only repeat time, interval and active flag. This side's interval is recomputed from
     * _interval, so both objects need to have been filled by parseJSON.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LocalNotification))
            return false;
        LocalNotification other = (LocalNotification) o;
        long interval = parseTimeFromString(_interval);
        return other.repeatTime.equals(repeatTime)
                && other.interval == interval
                && other.active == active;
    }

    public int getHour() {
        return hour;
    }

    public long getInterval() {
        return interval;
    }

    public String getMessage() {
        return message;
    }

    public int getMinute() {
        return minute;
    }

    public String getRepeatTime() {
        return repeatTime;
    }

    /**
     * UNLOCK_VOICE_CALL maps to the reminder code 1002, not 1001; DARK_MODE and any other type
     * return -1.
     */
    public int getRequestCode() {
        switch (type) {
            case MORE_APPS:
                return RC_MORE_APPS;
            case UNLOCK_VOICE_CALL:
                return RC_UNLOCK_VOICE_CALL_REMINDER;
            case PREMIUM_MEMBERSHIP:
                return RC_PREMIUM_MEMBERSHIP;
            case APP_LOCK:
                return RC_APP_LOCK;
        }
        return -1;
    }

    public String getTitle() {
        return title;
    }

    public long getTriggerTime() {
        return triggerTime;
    }

    public String getType() {
        return type;
    }

    public String get_interval() {
        return _interval;
    }

    public String get_triggerTime() {
        return _triggerTime;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * Required keys use getString and throw JSONException when absent, while changed and active
     * default to false. repeatTime is assigned before setRepeatTime reads it.
     */
    public void parseJSON(JSONObject notificationObject) throws JSONException {
        type = notificationObject.getString("type");
        _triggerTime = notificationObject.getString("trigger_time");
        triggerTime = parseTimeFromString(_triggerTime);
        repeatTime = notificationObject.getString("repeat_time");
        setRepeatTime();
        _interval = notificationObject.getString("interval");
        interval = parseTimeFromString(_interval);

        title = notificationObject.getString("title");
        message = notificationObject.getString("message");
        changed = notificationObject.optBoolean("changed");
        active = notificationObject.optBoolean("active");
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Writes the raw _interval and _triggerTime text, not the derived milliseconds, matching what
     * parseJSON reads.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject notificationObject = new JSONObject();
        notificationObject.put("type", type);
        notificationObject.put("interval", _interval);
        notificationObject.put("repeat_time", repeatTime);
        notificationObject.put("trigger_time", _triggerTime);
        notificationObject.put("title", title);
        notificationObject.put("message", message);
        notificationObject.put("changed", changed);
        notificationObject.put("active", active);
        return notificationObject;
    }
}
