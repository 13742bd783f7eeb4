package app.ui.handlers;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.call.media.PreferenceStore;
import network.JsonResponseHandler;
import sk.talberel.videocall.activities.SplashActivity;
import sk.talberel.videocall.models.DownloadableFile;
import sk.talberel.videocall.models.ExternalApp;
import sk.talberel.videocall.models.IceServers;
import tasks.ExternalAppsSaveTask;

/**
 * Stores the settings the config server sends at start: ICE servers, subscription ids, local
 * notifications, whether to offer the subscription on first start and the apps to promote (kept
 * once their images are downloaded). The start goes on whether or not the exchange worked.
 */
public final class SettingsSyncHandler extends JsonResponseHandler {
    public SettingsSyncHandler(SplashActivity activity) {
        this.activity = activity;
    }

    public final SplashActivity activity;
    public boolean handled;

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
        super.onSuccess(statusCode, headers, bytes);
        if (!this.handled) {
            // A body without a "data" object leaves the stored settings as they are.
            this.activity.checkSubscriptionAndProceed();
        }
    }

    @Override
    public void parseData(JSONObject data) {
        this.handled = true;
        PreferenceStore store = PreferenceStore.getInstance();
        IceServers.Companion.save(data);
        try {
            // Ids come as "monthly,yearly", as the subscription screen splits them.
            if (data.has("subscription_ids")) {
                store.editor.putString("subscription_ids", data.getString("subscription_ids"));
            }
            if (data.has("display_subscription_on_start")) {
                store.editor.putBoolean("display_subscription_on_start", data.getBoolean("display_subscription_on_start"));
            }
            if (data.has("local_notifications")) {
                store.editor.putString("local_notifications", markChanged(store, data.getJSONArray("local_notifications")).toString());
            }
            store.editor.putLong("last_settings_update_time", System.currentTimeMillis());
            store.editor.commit();

            if (data.has("external_apps")) {
                List<ExternalApp> apps = ExternalApp.parseJsonArray(data.getJSONArray("external_apps"));
                new ExternalAppsSaveTask(new ArrayList<DownloadableFile>(apps), new ItemListProvider(apps)).execute();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            store.editor.commit();
        }
        this.activity.checkSubscriptionAndProceed();
    }

    /**
     * A notification whose timing or state differs from the stored one of its type is marked
     * "changed", so its next alarm reschedules it.
     */
    private static JSONArray markChanged(PreferenceStore store, JSONArray notifications) throws JSONException {
        JSONArray stored = store.getJsonArray("local_notifications");
        for (int i = 0; i < notifications.length(); i++) {
            JSONObject notification = notifications.getJSONObject(i);
            for (int j = 0; j < stored.length(); j++) {
                JSONObject old = stored.getJSONObject(j);
                if (!old.optString("type").equals(notification.optString("type"))) {
                    continue;
                }
                boolean changed = old.optBoolean("changed")
                        || !old.optString("repeat_time").equals(notification.optString("repeat_time"))
                        || !old.optString("interval").equals(notification.optString("interval"))
                        || !old.optString("trigger_time").equals(notification.optString("trigger_time"))
                        || old.optBoolean("active") != notification.optBoolean("active");
                notification.put("changed", changed);
                break;
            }
        }
        return notifications;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
        // Without the server the stored settings stay and the start goes on.
        this.activity.checkSubscriptionAndProceed();
    }
}
